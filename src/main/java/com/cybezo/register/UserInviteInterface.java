/*
 * Callbacks the invite fragments use to drive their host activity.
 */
package com.cybezo.register;

import com.cybezo.model.DataTypes;

public interface UserInviteInterface {
    void showInviteLink(DataTypes.InviteLinkResponse link);

    void resetInviteLink();

    boolean isAfterRegister();
}

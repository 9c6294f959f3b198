/*
 * Builds two enterprise GETs with no parameters: one for the enterprise invite link and one for
 * external enterprises.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;

public class EnterpriseApi {
    public static NetParams<DataTypes.InviteLinkResponse> getInviteLink() {
        return NetParams.newBuilder().path("/enterprise/get_invite_link").get().responseType(DataTypes.InviteLinkResponse.class).build();
    }

    public static NetParams<DataTypes.CollabEnterpriseBundle> getExternalEnterprises() {
        return NetParams.newBuilder().path("/enterprise/get_external_enterprises").get().responseType(DataTypes.CollabEnterpriseBundle.class).build();
    }
}

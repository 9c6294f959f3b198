/*
 * Callbacks the host of AddMemberFragment implements to hear about selection changes and add or
 * delete taps.
 */
package com.cybezo.base.widget.addmember;

import com.cybezo.model.user.User;

import java.util.ArrayList;

public interface AddMemberContainerInterface {

    void onMembersChanged(ArrayList<User> members, boolean isReplace);

    void onAddClicked();

    void onDeleteClicked();
}

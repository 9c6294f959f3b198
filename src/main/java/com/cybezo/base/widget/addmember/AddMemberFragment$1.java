/*
 * Bridges EditMemberPresenter results into AddMemberFragment. onMembersChanged updates the
 * fragment's selection, redraws the grid and then forwards the whole selection to the fragment's
 * real container. The two tap callbacks are forwarded unchanged.
 */
package com.cybezo.base.widget.addmember;

import com.cybezo.model.user.User;

import java.util.ArrayList;

class AddMemberFragment$1 implements AddMemberContainerInterface {
  final AddMemberFragment fragment;

  AddMemberFragment$1(AddMemberFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onMembersChanged(ArrayList<User> members, boolean isReplace) {
    // A replace (the 204 result) clears the old selection first; otherwise incoming users are
    // merged and any already present by equals are skipped.
    if (isReplace) {
      this.fragment.selectedUsers.clear();
    }
    for (User user : members) {
      if (!this.fragment.selectedUsers.contains(user)) {
        this.fragment.selectedUsers.add(user);
      }
    }
    this.fragment.refreshAdapter();
    this.fragment.container.onMembersChanged(this.fragment.selectedUsers, isReplace);
  }

  @Override public void onAddClicked() {
    this.fragment.container.onAddClicked();
  }

  @Override public void onDeleteClicked() {
    this.fragment.container.onDeleteClicked();
  }
}

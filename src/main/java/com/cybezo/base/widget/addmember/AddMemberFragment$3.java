/*
 * Handles taps on a member cell by opening a screen chosen by the member's runtime type. A contact
 * opens its detail screen, a department opens its department list without search, and a group
 * opens its member list. Any other User does nothing.
 */
package com.cybezo.base.widget.addmember;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

class AddMemberFragment$3 implements ItemClickListener<User> {
  final AddMemberFragment fragment;

  AddMemberFragment$3(AddMemberFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemClick(View v, User item, int position) {
    if (item instanceof Contact) {
      ARouter.getInstance()
          .build("/contacts/activity/ContactDetailActivity")
          .withSerializable("contact", item)
          .navigation(this.fragment.baseActivity);
    } else if (item instanceof Department) {
      // Only the department route goes through FragmentResultRouter, with request code 25;
      // EditMemberPresenter.onActivityResult does not handle that code and returns false for it.
      FragmentResultRouter.Companion.route(this.fragment, "/contacts/activity/ContactDepartmentListActivityV2")
          .withSerializable("department", item)
          .withBoolean("need_search", false)
          .navigation(25);
    } else if (item instanceof Group) {
      ARouter.getInstance()
          .build("/contacts/activity/GroupMemberListActivityV2")
          .withSerializable("groupinfo", item)
          .navigation(this.fragment.baseActivity);
    }
  }
}

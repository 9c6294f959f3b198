/*
 * Routes taps on the grid's menu entries by comparing item.text: "action_add" and "action_delete"
 * reach the fragment's container as add and delete clicks, and any other text is ignored.
 */
package com.cybezo.base.widget.addmember;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;

class AddMemberFragment$5 implements ItemClickListener<MenuItemBean> {
  final AddMemberFragment fragment;

  AddMemberFragment$5(AddMemberFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemClick(View v, MenuItemBean item, int position) {
    if ("action_add".equals(item.text)) {
      this.fragment.container.onAddClicked();
    } else if ("action_delete".equals(item.text)) {
      this.fragment.container.onDeleteClicked();
    }
  }
}

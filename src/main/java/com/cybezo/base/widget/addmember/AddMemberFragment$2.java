/*
 * Grid layout manager for the member grid that refuses to scroll in either direction, so the grid
 * never scrolls on its own; its span count is the column count from createView.
 */
package com.cybezo.base.widget.addmember;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

class AddMemberFragment$2 extends GridLayoutManager {
  final AddMemberFragment fragment;

  AddMemberFragment$2(AddMemberFragment fragment, Context context, int spanCount) {
    super(context, spanCount);
    this.fragment = fragment;
  }

  @Override public boolean canScrollVertically() {
    return false;
  }

  @Override public boolean canScrollHorizontally() {
    return false;
  }
}

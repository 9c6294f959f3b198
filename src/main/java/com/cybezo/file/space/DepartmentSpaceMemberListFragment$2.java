/*
 * Sticky-header layout manager for the member list. It sends scrollToPosition to
 * scrollToPositionWithOffset with a zero offset, so the target item is placed at zero offset from
 * the list's start.
 */
package com.cybezo.file.space;

import android.content.Context;

import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

  class DepartmentSpaceMemberListFragment$2 extends StickyLayoutManager
  {
    final  DepartmentSpaceMemberListFragment fragment;

	DepartmentSpaceMemberListFragment$2(DepartmentSpaceMemberListFragment departmentspacememberlistfragment, Context context, StickyHeaderHandler handler)
    {
    	super(context, handler);
    	fragment = departmentspacememberlistfragment;
    }

	@Override
    public void scrollToPosition(int position)
    {
      super.scrollToPositionWithOffset(position, 0);
    }
  }

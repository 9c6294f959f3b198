/*
 * Dispatches taps on the action-bar icons of DepartmentSpaceFragment by the icon's action. Add
 * opens the plus menu and mark toggles the department's common-use bookmark. Any other action is
 * ignored.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.model.department.Department;

class DepartmentSpaceFragment$4 implements OnActionIconClickListener
{
	final DepartmentSpaceFragment fragment;
	
    DepartmentSpaceFragment$4(DepartmentSpaceFragment departmentspacefragment)
    {
    	fragment = departmentspacefragment;
    }

    @Override
    public void onActionIconClick(View view, ActionIconBeen actionicon)
    {
      if (Action.add.equals(actionicon.action))
      {
        fragment.showPlusMenu();
        return;
      }
      if (Action.mark.equals(actionicon.action))
      {
        BookMarkPresenter bookmarkpresenter = fragment.bookMarkPresenter;
        Department department = fragment.department;
        // The label tells the presenter which way to toggle. A department already frequently used
        // gets the delete label, otherwise the set label.
        String s = fragment.getString(fragment.department.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use);
        bookmarkpresenter.handleMenuAction(department, s);
      }
    }
}

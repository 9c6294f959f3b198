/*
 * Routes a tapped item of the department plus menu to the tab pages of the hosting fragment.
 * onMenuItemClick walks getTabFragments in order. It offers the item, view and department to each
 * page that implements MenuItemOperateInterface. The first page that reports the item handled
 * stops the walk.
 */
package com.cybezo.file.space;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;

import java.util.Iterator;
import java.util.List;

class DepartmentSpaceFragment$2 implements MenuItemClickListener
{
    final  DepartmentSpaceFragment fragment;

    DepartmentSpaceFragment$2(DepartmentSpaceFragment departmentspacefragment)
    {
        fragment = departmentspacefragment;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuitembean, View view, int i)
    {
        List list = fragment.getTabFragments();
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Fragment fragment1 = (Fragment)iterator.next();
            if (fragment1 != null && (fragment1 instanceof MenuItemOperateInterface) && ((MenuItemOperateInterface)fragment1).onMenuItemOperate(menuitembean, view, fragment.department))
            {
                // The item text is logged only when some page accepts it. Because of the return
                // below, each tap is handled and tracked at most once, even if several pages could
                // accept it.
                AnalysisManager.trackLittlePlusAction(fragment.getContext(), menuitembean.text);
                return;
            }
        }

    }
}

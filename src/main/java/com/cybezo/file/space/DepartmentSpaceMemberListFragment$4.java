/*
 * When the search row at the top of the member list is tapped, opens the search screen through
 * ARouter. It passes the department under "department" and a member-search action string, and uses
 * a slide-from-bottom entry animation while the current screen stays unchanged.
 */
package com.cybezo.file.space;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;

class DepartmentSpaceMemberListFragment$4
implements ItemClickListener<SearchElement>
{
final DepartmentSpaceMemberListFragment fragment;

DepartmentSpaceMemberListFragment$4(DepartmentSpaceMemberListFragment departmentspacememberlistfragment)
{
fragment = departmentspacememberlistfragment;
}

@Override
public void onItemClick(View view, SearchElement searchelement, int i)
{
ARouter.getInstance().build("/search/activity/SearchActivity").withSerializable("department", fragment.department)
.withAction("fangcloud.action.search.department.member")
.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(fragment.getContext());
}
}

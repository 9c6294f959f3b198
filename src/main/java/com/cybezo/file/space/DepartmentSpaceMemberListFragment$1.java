/*
 * Reloads the member list when the user pulls the refresh layout;
 * DepartmentSpaceMemberListFragment$6$1 stops the spinner once the request ends.
 */
package com.cybezo.file.space;

import android.support.v4.widget.SwipeRefreshLayout;

class DepartmentSpaceMemberListFragment$1
implements SwipeRefreshLayout.OnRefreshListener
{
final DepartmentSpaceMemberListFragment fragment;

DepartmentSpaceMemberListFragment$1(DepartmentSpaceMemberListFragment departmentspacememberlistfragment)
{
fragment = departmentspacememberlistfragment;
}

@Override
public void onRefresh()
{
fragment.loadMembers();
}
}

/*
 * Applies the scope chosen in the member filter dialog. An item counts as direct members only when
 * its text equals the direct_members string; any other item means all members.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.file.R;

class DepartmentSpaceMemberListFragment$7
implements MenuItemClickListener
{
final DepartmentSpaceMemberListFragment fragment;

DepartmentSpaceMemberListFragment$7(DepartmentSpaceMemberListFragment departmentspacememberlistfragment)
{
fragment = departmentspacememberlistfragment;
}

@Override
public void onMenuItemClick(MenuItemBean menuitembean, View view, int i)
{
boolean flag = fragment.getString(R.string.direct_members).equals(menuitembean.text);
// Picking the scope already shown does nothing. A change stores the flag first, because
// loadMembers reads it, then shows the spinner and reloads.
if (fragment.directMembersOnly != flag)
{
	fragment.directMembersOnly = flag;
	fragment.refreshLayout.setRefreshing(true);
	fragment.loadMembers();
}
}
}

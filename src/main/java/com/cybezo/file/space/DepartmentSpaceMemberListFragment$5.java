/*
 * Opens the member scope filter dialog when the title row of the member list is tapped. The
 * adapter forwards that tap here through its titleClickListener.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.list.TitleElement;
import com.cybezo.difflist.ItemClickListener;

class DepartmentSpaceMemberListFragment$5
implements ItemClickListener<TitleElement>
{
final DepartmentSpaceMemberListFragment fragment;

DepartmentSpaceMemberListFragment$5(DepartmentSpaceMemberListFragment departmentspacememberlistfragment)
{
fragment = departmentspacememberlistfragment;
}

@Override
public void onItemClick(View view, TitleElement titleelement, int i)
{
fragment.showFilterDialog();
}
}

/*
 * Title row click listener that forwards to the adapter's titleClickListener. It looks the
 * listener up at each tap, so the fragment can set it after the delegates are built; taps before
 * that are dropped.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.list.TitleElement;
import com.cybezo.difflist.ItemClickListener;

class DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$2
implements ItemClickListener<TitleElement>
{
final DepartmentSpaceMemberListFragment$SpaceMemberListAdapter adapter;

DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$2(DepartmentSpaceMemberListFragment$SpaceMemberListAdapter memberListAdapter)
{
adapter = memberListAdapter;
}

@Override
public void onItemClick(View view, TitleElement titleelement, int i)
{
if (adapter.titleClickListener != null)
	adapter.titleClickListener.onItemClick(view, titleelement, i);
}
}

/*
 * UI-thread step that ends every member load. It always hides the loading view, shows the list and
 * stops the refresh spinner, then refills the adapter only from a successful bundle.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.model.DataTypes;

class DepartmentSpaceMemberListFragment$6$1
implements Runnable
{
final  DepartmentSpaceMemberListFragment$6 callback;
final DataTypes.DepartmentContactsBundle   bundle;

DepartmentSpaceMemberListFragment$6$1(DepartmentSpaceMemberListFragment$6 departmentspacememberlistfragment6, DataTypes.DepartmentContactsBundle departmentcontactsbundle)
{
callback= departmentspacememberlistfragment6;
bundle = departmentcontactsbundle;
}

@Override
public void run()
{
callback.fragment.loadingView.setVisibility(View.GONE);
callback.fragment.recyclerView.setVisibility(View.VISIBLE);
callback.fragment.refreshLayout.setRefreshing(false);
// A null bundle, which is passed on failure, or an unsuccessful one keeps the previous contacts on
// screen.
if (bundle != null && bundle.success) {
	callback.fragment.memberAdapter.setContacts(bundle.users);
	callback.fragment.memberAdapter.refreshItems(callback.fragment.directMembersOnly, bundle.has_more);
  }
  // Runs on success and failure alike, after the list is rebuilt.
  callback.fragment.setPageSelected(false);
}
}

/*
 * Callback for the member request of DepartmentSpaceMemberListFragment. On a successful bundle it
 * stores the users through ContactService and updates the fragment's totalCount. Both outcomes
 * then hand the bundle, or null on failure, to DepartmentSpaceMemberListFragment$6$1 on the UI
 * thread, so the loading and refreshing state always ends.
 */
package com.cybezo.file.space;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.net.scene.NetCallBack;

class DepartmentSpaceMemberListFragment$6 implements NetCallBack<DataTypes.DepartmentContactsBundle>
{
	final DepartmentSpaceMemberListFragment fragment;
	
    DepartmentSpaceMemberListFragment$6(DepartmentSpaceMemberListFragment departmentspacememberlistfragment)
    {
    	fragment = departmentspacememberlistfragment;
    }

    @Override
    public void onSuccess(DataTypes.DepartmentContactsBundle departmentcontactsbundle)
    {
      if (departmentcontactsbundle != null && departmentcontactsbundle.success)
      {
        ContactService.getInstance(fragment.getContext()).replace(departmentcontactsbundle.users);
        // Read later by getPageTitle2, so the tab label follows the server's total rather than the
        // stored user count.
        fragment.totalCount = departmentcontactsbundle.total_count;
      }
      fragment.runOnUiThread(new DepartmentSpaceMemberListFragment$6$1(this, departmentcontactsbundle));
    }

    @Override
    public void onFailure(Exception exception)
    {
    	fragment.handleException(exception);
    	fragment.runOnUiThread(new DepartmentSpaceMemberListFragment$6$1(this, (DataTypes.DepartmentContactsBundle) null));
    }
}

/*
 * A MultiObtainer tied to one DepartmentMemberListFragment: when onAllFinished fires, it posts a
 * DepartmentMemberListFragmentClosure6x1, given this object, to the fragment's UI thread through
 * runOnUiThread.
 */
package com.cybezo.department.organization;

import com.cybezo.base.framework.dataObtainer.MultiObtainer;

class DepartmentMemberListFragmentClosure6 extends MultiObtainer {
    final DepartmentMemberListFragment fragment;

    DepartmentMemberListFragmentClosure6(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllFinished() {
        this.fragment.runOnUiThread(new DepartmentMemberListFragmentClosure6x1(this));
    }
}

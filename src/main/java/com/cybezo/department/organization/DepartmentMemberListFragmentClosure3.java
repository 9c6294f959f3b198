/*
 * Handles a tap on a department row by pushing another member-list fragment for that department
 * onto the fragment stack.
 */
package com.cybezo.department.organization;

import android.os.Bundle;
import android.view.View;

import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;

class DepartmentMemberListFragmentClosure3 implements ItemClickListener<Department> {
    final DepartmentMemberListFragment fragment;

    DepartmentMemberListFragmentClosure3(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    // A child department, or one of the path, opens its member list on the stack
    @Override
    public void onItemClick(View view, Department department, int position) {
        Bundle bundle = new Bundle();
        // The department goes into the bundle as a Serializable under the key "department", so the
        // opened fragment must read it back with that same key.
        bundle.putSerializable("department", department);
        this.fragment.openFragment(new FragmentIntent("/app/fragment/DepartmentMemberListFragment").bundle(bundle).mode(1));
    }
}

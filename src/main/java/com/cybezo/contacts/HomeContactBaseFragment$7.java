/*
 * Click listener for department rows that opens the department list for the clicked department
 * from the fragment's activity, passing true as the third argument; the clicked view and position
 * are not used.
 */
package com.cybezo.contacts;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;

class HomeContactBaseFragment$7 implements ItemClickListener<Department> {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$7(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void onItemClick(View view, Department department, int position) {
        CybezoRedirector.openDepartmentList(this.fragment.getActivity(), department, true);
    }
}

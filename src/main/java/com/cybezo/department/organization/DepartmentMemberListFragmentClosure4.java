/*
 * Opens the detail screen of a tapped contact in the department member list, starting from the
 * fragment's activity.
 */
package com.cybezo.department.organization;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;

class DepartmentMemberListFragmentClosure4 implements ItemClickListener<Contact> {
    final DepartmentMemberListFragment fragment;

    DepartmentMemberListFragmentClosure4(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        CybezoRedirector.openContactDetail(this.fragment.getBaseActivity(), contact, 0L);
    }
}

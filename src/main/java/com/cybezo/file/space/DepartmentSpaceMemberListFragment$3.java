/*
 * Handles taps on member rows of a department space by opening the contact detail screen through
 * the router, passing the tapped contact under the "contact" key.
 */
package com.cybezo.file.space;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;

class DepartmentSpaceMemberListFragment$3 implements ItemClickListener<Contact> {
    final DepartmentSpaceMemberListFragment fragment;

    DepartmentSpaceMemberListFragment$3(DepartmentSpaceMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        // Navigation uses the fragment's current context, which is null once the fragment is
        // detached.
        ARouter.getInstance().build("/contacts/activity/ContactDetailActivity")
                .withSerializable("contact", contact).navigation(fragment.getContext());
    }
}

/*
 * Click listener for contact rows that opens the contact manager detail for the clicked contact,
 * passing the fragment itself rather than its activity; the clicked view and position are not
 * used.
 */
package com.cybezo.contacts;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;

class HomeContactBaseFragment$8 implements ItemClickListener<Contact> {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$8(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        CybezoRedirector.openContactManagerDetail(this.fragment, contact);
    }
}

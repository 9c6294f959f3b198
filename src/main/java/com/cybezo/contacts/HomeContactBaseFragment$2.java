/*
 * Runnable that, when run, asks the fragment given at construction to remove the contact given at
 * construction, so the removal can be posted or run later.
 */
package com.cybezo.contacts;

import com.cybezo.model.user.Contact;

class HomeContactBaseFragment$2 implements Runnable {
    final HomeContactBaseFragment fragment;
    final Contact deletedContact;

    HomeContactBaseFragment$2(HomeContactBaseFragment paramHomeContactBaseFragment, Contact paramContact) {
        this.fragment = paramHomeContactBaseFragment;
        this.deletedContact = paramContact;
    }

    @Override
    public void run() {
        this.fragment.removeContact(this.deletedContact);
    }
}

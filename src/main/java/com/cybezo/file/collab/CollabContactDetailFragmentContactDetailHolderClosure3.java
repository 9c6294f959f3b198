/*
 * Click listener that dials the contact's phone number through ThirdPartyRedirect, using the
 * fragment as the page and without any LockManager call.
 */
package com.cybezo.file.collab;

import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.model.user.Contact;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CollabContactDetailFragmentContactDetailHolderClosure3 implements View.OnClickListener {
    final CollabContactDetailFragment$ContactDetailHolder holder;

    final Contact contact;

    CollabContactDetailFragmentContactDetailHolderClosure3(CollabContactDetailFragment$ContactDetailHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The number is read from the Contact at click time, so it reflects that object's phone
        // number when the view is tapped.
        ThirdPartyRedirect.dialPhone(holder.fragment, contact.getPhone());
    }
}

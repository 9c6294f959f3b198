/*
 * Click listener that opens email composition to a fixed address string, passing the holder's
 * fragment to ThirdPartyRedirect.
 */
package com.cybezo.file.collab;

import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CollabContactDetailFragmentContactDetailHolderClosure implements View.OnClickListener {
    final String email;
    CollabContactDetailFragmentContactDetailHolderClosure(CollabContactDetailFragment$ContactDetailHolder holder, String email) {
        this.holder = holder;
        this.email = email;
    }

    final CollabContactDetailFragment$ContactDetailHolder holder;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The address comes from the constructor rather than a Contact, so the listener works for
        // any string the holder supplies.
        ThirdPartyRedirect.composeEmail(holder.fragment, email);
    }
}

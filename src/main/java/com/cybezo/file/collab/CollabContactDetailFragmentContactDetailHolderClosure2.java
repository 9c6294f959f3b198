/*
 * Click listener that composes an email to the contact's address. Before ThirdPartyRedirect takes
 * over, it asks LockManager to skip its lock once for the host activity's class.
 */
package com.cybezo.file.collab;

import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.user.Contact;
import com.cybezo.service.security.lock.LockManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CollabContactDetailFragmentContactDetailHolderClosure2 implements View.OnClickListener {
    final CollabContactDetailFragment$ContactDetailHolder holder;

    final Contact contact;

    CollabContactDetailFragmentContactDetailHolderClosure2(CollabContactDetailFragment$ContactDetailHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // This is called before the redirect, so the skip is in place for the host activity's
        // class when the redirect runs.
        LockManager.getInstance().skipLockOnce(holder.fragment.getActivity().getClass());
        // The fragment's baseActivity, cast to BasePageInterface, is the page passed to the
        // redirect, not the fragment itself.
        ThirdPartyRedirect.composeEmail((BasePageInterface) holder.fragment.baseActivity, contact.getEmail());
    }
}

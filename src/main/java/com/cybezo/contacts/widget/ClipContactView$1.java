/*
 * Opens the detail page for the contact captured by one name item. The view's context is cast to
 * BaseActivity, so ClipContactView must be created with such an activity as its context, or the
 * click throws ClassCastException.
 */
package com.cybezo.contacts.widget;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.user.Contact;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ClipContactView$1 implements View.OnClickListener {
    final ClipContactView view;
    final Contact contact;

    ClipContactView$1(ClipContactView view, Contact contact) {
        this.view = view;
        this.contact = contact;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        CybezoRedirector.openContactDetail((BaseActivity) view.context, contact, 0L);
    }
}

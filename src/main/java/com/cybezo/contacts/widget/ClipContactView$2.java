/*
 * Listener for the expand item that rebuilds the view with the same title and contacts and with
 * collapse false, so every contact is listed.
 */
package com.cybezo.contacts.widget;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ClipContactView$2 implements View.OnClickListener {
   final ClipContactView view;

   ClipContactView$2(ClipContactView view) {
      this.view = view;
   }

   @Override
   @Instrumented
   public void onClick(View v) {
      VdsAgent.onClick(this, v);
      this.view.setData(this.view.title, this.view.contacts, false);
   }
}

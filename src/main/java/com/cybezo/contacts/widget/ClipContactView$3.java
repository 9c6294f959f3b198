/*
 * Listener for the collapse item that rebuilds the view with collapse true, which cuts the list
 * back to three contacts plus an expand item.
 */
package com.cybezo.contacts.widget;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ClipContactView$3 implements View.OnClickListener {
   final ClipContactView view;

   ClipContactView$3(ClipContactView view) {
      this.view = view;
   }

   @Override
   @Instrumented
   public void onClick(View v) {
      VdsAgent.onClick(this, v);
      this.view.setData(this.view.title, this.view.contacts, true);
   }
}

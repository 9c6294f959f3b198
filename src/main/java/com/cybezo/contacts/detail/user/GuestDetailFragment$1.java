/*
 * Click listener for the back control of the guest detail screen that hands the click to the host
 * activity's back handling.
 */
package com.cybezo.contacts.detail.user;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class GuestDetailFragment$1 implements View.OnClickListener {
   final GuestDetailFragment fragment;

   GuestDetailFragment$1(GuestDetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   @Instrumented
   public void onClick(View v) {
      VdsAgent.onClick(this, v);
      // getActivity() returns null once the fragment is detached, and the click is then ignored.
      if(this.fragment.getActivity() != null) {
         this.fragment.getActivity().onBackPressed();
      }

   }
}

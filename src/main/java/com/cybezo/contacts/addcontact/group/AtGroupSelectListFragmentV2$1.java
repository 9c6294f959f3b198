/*
 * Back-button handler for the group picker's action bar that hands the press to the host
 * activity's back handling.
 */
package com.cybezo.contacts.addcontact.group;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AtGroupSelectListFragmentV2$1 implements View.OnClickListener {
	final AtGroupSelectListFragmentV2 fragment;

	AtGroupSelectListFragmentV2$1(AtGroupSelectListFragmentV2 atGroupSelectListFragmentV2) {
		this.fragment = atGroupSelectListFragmentV2;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		this.fragment.getActivity().onBackPressed();
	}
}

/*
 * Click listener passed to the holder in checkbox mode that forwards a click, with the group and
 * its bind-time position, to the delegate's onItemClick.
 */
package com.cybezo.contacts.addcontact.group;

import android.view.View;

import com.cybezo.model.user.Group;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class GroupItemDelegate$1 implements View.OnClickListener {
	final GroupItemDelegate delegate;
	final Group group;
	final int position;

	GroupItemDelegate$1(GroupItemDelegate groupItemDelegate, Group group, int position) {
		this.delegate = groupItemDelegate;
		this.group = group;
		this.position = position;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The base onItemClick does nothing, so the click only has an effect where a subclass
		// overrides it, as the group picker does to open the member list.
		this.delegate.onItemClick(v, this.group, this.position);
	}
}

/*
 * Whole-row click handler for a group row that works out the toggled selection and reports it.
 */
package com.cybezo.contacts.addcontact.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.model.user.Group;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class GroupItemDelegate$2 implements View.OnClickListener {
	final GroupItemDelegate delegate;
	final Group group;
	final RecyclerView.ViewHolder holder;
	final int position;

	GroupItemDelegate$2(GroupItemDelegate groupItemDelegate, Group group, RecyclerView.ViewHolder viewHolder, int position) {
		this.delegate = groupItemDelegate;
		this.group = group;
		this.holder = viewHolder;
		this.position = position;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Without checkboxes, a row click has no effect.
		if (this.delegate.showCheckBox) {
			// The new state is the inverse of the stored selection. Example: a selected group
			// gives isSelected true, so the checkbox is set false and onItemChecked gets false.
			boolean isSelected = this.delegate.isGroupSelected(this.group);
			// Only in selectOnClick mode is the checkbox updated at once. The change is reported
			// either way, and redrawing is then left to whoever handles it.
			if (this.delegate.selectOnClick) {
				((ContactItemHolderV2) this.holder).setChecked(!isSelected);
			}
			this.delegate.onItemChecked(v, this.group, this.position, !isSelected);
		}
	}
}

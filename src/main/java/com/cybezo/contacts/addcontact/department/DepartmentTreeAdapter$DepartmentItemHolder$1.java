/*
 * Click handler for the wider checkbox area of a department row that flips the row's checkbox.
 */
package com.cybezo.contacts.addcontact.department;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class DepartmentTreeAdapter$DepartmentItemHolder$1 implements View.OnClickListener {
	final DepartmentTreeAdapter$DepartmentItemHolder holder;

	DepartmentTreeAdapter$DepartmentItemHolder$1(DepartmentTreeAdapter$DepartmentItemHolder departmentItemHolder) {
		this.holder = departmentItemHolder;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Flipping always changes the state, so CompoundButton fires the checkbox's attached
		// listener and the toggle is reported like a direct tap.
		this.holder.checkBox.setChecked(!this.holder.checkBox.isChecked());
	}
}

/*
 * Check-change handler for a department row's checkbox that forwards the new checked state, the
 * department and its bind-time position to the adapter's checked-change listener.
 */
package com.cybezo.contacts.addcontact.department;

import android.widget.CompoundButton;

import com.cybezo.model.department.Department;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class DepartmentTreeAdapter$3 implements CompoundButton.OnCheckedChangeListener {
	final DepartmentTreeAdapter adapter;
	final Department department;
	final int position;

	DepartmentTreeAdapter$3(DepartmentTreeAdapter adapter, Department department, int position) {
		this.adapter = adapter;
		this.department = department;
		this.position = position;
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		// The field is read on each change, and nothing is reported while it is null. Because the
		// holder detaches this handler before restoring the checkbox state, only user toggles and
		// checkbox-area clicks reach it.
		if (this.adapter.onItemCheckedChangeListener != null) {
			this.adapter.onItemCheckedChangeListener.onItemChecked(buttonView, this.department, this.position, isChecked);
		}
	}
}

/*
 * Click handler for a department's name, holding the adapter, the department and the bind-time
 * position, and forwarding them to the adapter's item click listener.
 */
package com.cybezo.contacts.addcontact.department;

import android.view.View;

import com.cybezo.model.department.Department;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class DepartmentTreeAdapter$2 implements View.OnClickListener {
	final DepartmentTreeAdapter adapter;
	final Department department;
	final int position;

	DepartmentTreeAdapter$2(DepartmentTreeAdapter adapter, Department department, int position) {
		this.adapter = adapter;
		this.department = department;
		this.position = position;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The field is read at click time, and when it is null the click is ignored.
		if (this.adapter.onItemClickListener != null) {
			this.adapter.onItemClickListener.onItemClick(v, this.department, this.position);
		}
	}
}

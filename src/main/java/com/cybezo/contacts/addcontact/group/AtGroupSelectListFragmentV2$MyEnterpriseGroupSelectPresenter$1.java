/*
 * Group row delegate for the group picker that connects each callback to the fragment. A row click
 * opens the group's member list, and a check toggles selection. Selected and selectable state are
 * read from the fragment's user-selection methods.
 */
package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Group;

class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1 extends GroupItemDelegate {
	final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

	AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter myEnterpriseGroupSelectPresenter, Context context, boolean canSelect, boolean selectOnClick) {
		super(context, canSelect, selectOnClick);
		this.presenter = myEnterpriseGroupSelectPresenter;
	}

	@Override
	public void onItemClick(View v, Group data, int position) {
		// The fragment's fromCollab flag is stored on the group before navigation, so the member
		// list screen receives it with the group.
		data.setFromCollab(this.presenter.fragment.fromCollab);
		CybezoRedirector.openGroupMemberList(this.presenter.fragment.getBaseActivity(), data);
	}

	@Override
	public void onItemChecked(View v, Group data, int position, boolean checked) {
		this.presenter.fragment.setUserSelected(data, checked);
	}

	@Override
	protected boolean isGroupSelected(Group t) {
		return this.presenter.fragment.isUserSelected(t);
	}

	@Override
	protected boolean isGroupSelectable(Group t) {
		return this.presenter.fragment.canSelectUser(t);
	}
}

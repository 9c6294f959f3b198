/*
 * Network callback that turns the contacts-with-groups response into a member-list result.
 */
package com.cybezo.contacts.addcontact.group;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetCallBack;

class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3 implements NetCallBack<DataTypes.ContactsItemBundle> {
	final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;
	final AddMemberPresenter.MemberNetworkCallBack memberNetworkCallBack;

	AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter myEnterpriseGroupSelectPresenter, AddMemberPresenter.MemberNetworkCallBack memberNetworkCallBack) {
		this.presenter = myEnterpriseGroupSelectPresenter;
		this.memberNetworkCallBack = memberNetworkCallBack;
	}

	@Override
	public void onSuccess(DataTypes.ContactsItemBundle contactsItemBundle) {
		// Only the groups and the has_more flag of the response are passed on. Other parts of the
		// bundle are dropped, and has_more tells the member callback whether further pages exist.
		this.memberNetworkCallBack.onResult(contactsItemBundle.groups, contactsItemBundle.has_more);
	}

	@Override
	public void onFailure(Exception e) {
		// Failures go straight to the member callback's onError, with no retry here.
		this.memberNetworkCallBack.onError(e);
	}
}

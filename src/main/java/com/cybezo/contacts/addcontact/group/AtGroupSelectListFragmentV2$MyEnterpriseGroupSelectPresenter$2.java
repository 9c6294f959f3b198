/*
 * Click listener for the search entry row in the group picker that opens the host's contact search
 * set to groups.
 */
package com.cybezo.contacts.addcontact.group;

import android.view.View;

import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.search.contact.ContactType;

class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2 implements ItemClickListener<SearchElement> {
	final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

	AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter myEnterpriseGroupSelectPresenter) {
		this.presenter = myEnterpriseGroupSelectPresenter;
	}

	@Override
	public void onItemClick(View v, SearchElement data, int position) {
		// The row click does nothing while the fragment has no search manage view.
		if (this.presenter.fragment.searchManageView != null) {
			this.presenter.fragment.searchManageView.openSearch(ContactType.group);
		}
	}
}

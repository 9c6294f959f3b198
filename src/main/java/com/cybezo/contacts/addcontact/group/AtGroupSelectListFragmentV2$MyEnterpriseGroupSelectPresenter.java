/*
 * Presenter for the group picker, built on AddMemberPresenter. It fetches groups from the
 * contacts-with-groups API and registers the delegates that draw group rows and the search entry.
 * It reads the item id and the selection mode from the fragment, and the fragment's fields must
 * therefore be set in onCreate before loading or binding runs.
 */
package com.cybezo.contacts.addcontact.group;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.user.Group;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;

import java.util.HashMap;
import java.util.List;

public class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {
	private GroupItemDelegate groupDelegate;
	final AtGroupSelectListFragmentV2 fragment;

	public AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(AtGroupSelectListFragmentV2 atGroupSelectListFragmentV2, @NonNull BasePageInterface basePageInterface, IMemberSelectView iMemberSelectView) {
		super(basePageInterface, iMemberSelectView);
		this.fragment = atGroupSelectListFragmentV2;
	}

	@Override
	protected String getItemTitle(Group group) {
		// Titles come from the display-name helper and not from a raw group field.
		return CybezoTextUtils.getDisplayName(group);
	}

	@Override
	protected void loadMembers(AddMemberPresenter.MemberNetworkCallBack<List<Group>> memberNetworkCallBack) {
		// The item_typed_id parameter is sent only when the fragment holds a non-empty id.
		// Otherwise the request goes out with an empty parameter map.
		HashMap<String, Object> hashMap = new HashMap<>();
		if (!TextUtils.isEmpty(this.fragment.itemTypedId)) {
			hashMap.put("item_typed_id", this.fragment.itemTypedId);
		}
		NetEngine.request(UserApi.getContactsWithGroups(hashMap, true)).enqueue(new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(this, memberNetworkCallBack));
	}

	@Override
	public void bindAdapter(ListDelegationAdapter adapter) {
		// Checkboxes are always shown (canSelect true). selectOnClick follows allowMultiple, so
		// the checkbox is flipped immediately on a row click only in multi-select mode.
		this.groupDelegate = new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(this, getContext2(), true, this.fragment.allowMultiple);
		adapter.addDelegate(this.groupDelegate);
		// The search entry delegate is added after the group delegate and gets its own click
		// listener for opening search.
		SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
		adapter.addDelegate(searchElementDelegate);
		searchElementDelegate.setOnItemClickListener(new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(this));
	}

	@Override
	protected String getSearchHint() {
		return getString2(R.string.search_groups);
	}
}

/*
 * Lists departments for picking, building on the selection screen of MemberSelectListFragmentV2.
 * Arguments built by newArguments are read in onCreate, where the hosting activity is also cast to
 * the search view. The inner presenter reads those fragment fields later. It fetches departments
 * from the contacts API, filtered by item_typed_id when one is given. It fills the list with two
 * delegates: a department row that reads and writes the fragment's selection state, and a search
 * entry that opens the activity's department search.
 */
package com.cybezo.contacts.addcontact.department;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragmentV2<Department> {
    /**
     * Set in onCreate by casting the hosting activity, so onCreate throws ClassCastException if
     * the activity does not implement the interface.
     */
    IColleagueSearchManageView searchManageView;
    /**
     * When null or empty, loadMembers sends no filter and asks for all contacts.
     */
    String itemTypedId;
    boolean allowMultiple;

    /**
     * The keys here must match the ones onCreate reads. The second argument later becomes the
     * delegate's allowMultiple flag.
     */
    public static Bundle newArguments(String itemTypedId, boolean allowMultiple) {
        Bundle extra = new Bundle();
        extra.putString("item_typed_id", itemTypedId);
        extra.putBoolean("allowMultiple", allowMultiple);
        return extra;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManager) {
        super.onActionLayoutCreated(layoutManager);
        if (layoutManager != null) {
            layoutManager.setOnBackClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Back goes through the activity's own back handling, so it behaves like the
                    // system back key.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @NonNull
    @Override
    public AddMemberPresenter<Department> createPresenter() {
        // The fragment is passed twice, as page interface and as member select view, so the
        // presenter reports back to this fragment.
        return new AtDepartmentSelectPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTypedId = getArguments().getString("item_typed_id");
        // Defaults to true when the key is absent, as with a bundle not built by newArguments.
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        searchManageView = (IColleagueSearchManageView) getActivity();
    }

    /**
     * Non-static on purpose: its methods read the fragment's itemTypedId, allowMultiple and
     * searchManageView, so it must be created after onCreate has set them.
     */
    public class AtDepartmentSelectPresenter extends AddMemberPresenter<Department> {

        public AtDepartmentSelectPresenter(@NonNull BasePageInterface pageInterface, IMemberSelectView memberSelectView) {
            super(pageInterface, memberSelectView);
        }

        @Override
        protected String getItemTitle(Department department) {
            return CybezoTextUtils.getDisplayName(department);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Department>> back) {
            HashMap<String, Object> map = new HashMap<>();
            // TextUtils.isEmpty treats null and "" alike, so both give an unfiltered request.
            if (!TextUtils.isEmpty(AtDepartmentSelectListFragmentV2.this.itemTypedId)) {
                map.put("item_typed_id", AtDepartmentSelectListFragmentV2.this.itemTypedId);
            }
            AppDebug.debug(AtDepartmentSelectListFragmentV2.this.getPageTitle(), "=============================>>>>>>>>>>>>>>>>>>> item_typed_id " + AtDepartmentSelectListFragmentV2.this.itemTypedId);
            NetEngine.request(UserApi.getContacts(map, true))
                    .enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
                        @Override
                        public void onSuccess(DataTypes.ContactsItemBundle contactsItemBundle) {
                            // A null body is replaced by a new empty bundle, so the callback still
                            // gets onResult instead of failing on a null dereference.
                            if (contactsItemBundle == null) {
                                contactsItemBundle = new DataTypes.ContactsItemBundle();
                            }
                            // Only the departments part of the response is used. has_more is
                            // passed through so the base presenter can decide on paging.
                            back.onResult(contactsItemBundle.departments, contactsItemBundle.has_more);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Failures go straight to the presenter's error path, with no retry
                            // here.
                            back.onError(e);
                        }
                    });
        }

        @Override
        public void bindAdapter(ListDelegationAdapter listDelegationAdapter) {
            // The allowMultiple flag from the arguments decides how the delegate's checkboxes
            // behave.
            listDelegationAdapter.addDelegate(new DepartmentItemDelegate(AtDepartmentSelectListFragmentV2.this.getActivity(), true, AtDepartmentSelectListFragmentV2.this.allowMultiple) {
                @Override
                public void onItemClick(View view, Department item, int position) {
                    // Tapping the row body opens that department's list instead of toggling its
                    // selection, which goes through onItemChecked.
                    CybezoRedirector.openDepartmentList(AtDepartmentSelectListFragmentV2.this.getActivity(), item, false);
                }

                @Override
                public void onItemChecked(View view, Department item, int position, boolean isSelected) {
                    // Selection state lives in the fragment, not in the delegate. isChecked and
                    // isEnabled below read it back when rows are bound.
                    AtDepartmentSelectListFragmentV2.this.setUserSelected(item, isSelected);
                }

                @Override
                protected boolean isChecked(Department p) {
                    return AtDepartmentSelectListFragmentV2.this.isUserSelected(p);
                }

                @Override
                protected boolean isEnabled(Department p) {
                    return AtDepartmentSelectListFragmentV2.this.canSelectUser(p);
                }
            });

            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
            listDelegationAdapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    // The search entry does nothing if no search view was attached.
                    if (AtDepartmentSelectListFragmentV2.this.searchManageView != null) {
                        AtDepartmentSelectListFragmentV2.this.searchManageView.openSearch(ContactType.department);
                    }
                }
            });
        }

        @Override
        protected String getSearchHint() {
            return getString2(R.string.search_departments);
        }
    }
}

/*
 * Backs the group picker: it fetches the group list from the server and hands it to the shared
 * member-list code in its base class, which builds the rows. bindAdapter adds two row types to the
 * list adapter: a group row and the search row. Tapping a group row opens that group's member
 * list. Ticking its checkbox, and the checks for whether a group is selected or selectable, all go
 * to the owning fragment, which keeps the selection state.
 */
package com.cybezo.contacts.addcontact.group;

import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.search.contact.ContactType;

import java.util.List;

public class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {
        /**
         * Owning fragment: it holds the selection state and the allowMultiple flag that this
         * presenter reads.
         */
        final GroupSelectListFragmentV2 fragment;
        private GroupItemDelegate
                itemDelegate;

        public GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(GroupSelectListFragmentV2 fragment, @NonNull BasePageInterface page, IMemberSelectView<Group> view) {
            super(page, view);
            this.fragment = fragment;
        }

        @Override
        protected String getSearchHint() {
            return getString2(R.string.search_groups);
        }

        @Override
        protected String getItemTitle(Group group) {
            return CybezoTextUtils.getDisplayName(group);
        }

        @Override
        protected void loadMembers(final AddMemberPresenter.MemberNetworkCallBack<List<Group>> callBack) {
            NetEngine.request(GroupApi.getGroupList())
                    .enqueue(new NetCallBack<DataTypes.GroupListResponse>() {
                        @Override
                        public void onSuccess(DataTypes.GroupListResponse groupListResponse) {
                            // A null response becomes a null list with has_more false, so the base
                            // class shows only the search row and no footer.
                            callBack.onResult(groupListResponse != null ? groupListResponse.groups : null, groupListResponse != null && groupListResponse.has_more);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callBack.onError(e);
                        }
                    });

        }

        @Override
        public void bindAdapter(ListDelegationAdapter listAdapter) {
            // allowMultiple is passed by value at bind time, so changing the fragment's field
            // afterwards does not reach this delegate.
            itemDelegate = new GroupItemDelegate(getContext2(), true, fragment.allowMultiple) {
                @Override
                public void onItemClick(View view, Group group, int position) {
                    // Tapping the row body navigates instead of selecting; selection changes only
                    // through onItemChecked.
                    CybezoRedirector.openGroupMemberList(fragment.getBaseActivity(), group);
                }

                @Override
                public void onItemChecked(View view, Group data, int position, boolean check) {
                    fragment.setUserSelected(data, check);
                }

                @Override
                protected boolean isGroupSelected(Group group) {
                    // Selected state is asked of the fragment on each call rather than cached, so
                    // rows follow the fragment's current selection.
                    return fragment.isUserSelected(group);
                }

                @Override
                protected boolean isGroupSelectable(Group group) {
                    return fragment.canSelectUser(group);
                }
            };
            listAdapter.addDelegate(itemDelegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement searchElement, int position) {
                    // The search row opens search limited to the group contact type.
                    fragment.getSearchManageView().openSearch(ContactType.group);
                }
            });
            listAdapter.addDelegate(searchElementDelegate);
        }
    }

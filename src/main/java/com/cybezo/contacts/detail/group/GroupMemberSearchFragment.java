/*
 * Searches one group's members by keyword. A BaseSearchCore makes a blocking member request for
 * each page and wraps the returned users in a SimpleSearchResult. The group comes from the
 * "groupinfo" argument in onCreate, which must run before any search. Results use the same contact
 * row delegate as the member list, and tapping a row opens contact detail.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.contacts.delegate.GroupContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

public class GroupMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {

    Group group;

    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        GroupContactItemDelegate itemDelegate = new GroupContactItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<GroupContact>() {
            @Override
            public void onItemClick(View view, GroupContact item, int position) {
                CybezoRedirector.openContactDetail(getBaseActivity(), item, 0);
            }
        });
        adapter.addDelegate(itemDelegate);
    }

    @Override
    public void search(String keyword) {
        // Each keyword starts a fresh search in the search core rather than continuing the
        // previous one.
        searchCore.newSearch(keyword);
    }

    @Override
    protected boolean canLoadMore() {
        // Load-more is always allowed here.
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestPage(String key, int pageIndex) {
                // execute() blocks and returns the bundle directly. The request carries the
                // keyword, the group's collab flag, and true, unlike the null keyword and false of
                // the full list.
                DataTypes.GroupMemberListBundle register = NetEngine.request(GroupApi.getGroupMembers(group.getId(), group.isFromCollab(), key, true)).execute();
                return new SimpleSearchResult<>(key, register.users);
            }

            @Override
            protected void onPageLoaded(String key, int pageIndex, int time) {
                // After each page the empty state follows the adapter count, for example 0 items
                // shows the empty state.
                if (getAdapter().getCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
                GroupMemberSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoading(boolean loading, boolean isLoadMore) {
                if (!loading && !isLoadMore) {
                    GroupMemberSearchFragment.this.setLoading(true);
                }
            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getArguments().getSerializable("groupinfo");
    }
}

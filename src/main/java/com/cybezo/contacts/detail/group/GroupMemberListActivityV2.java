/*
 * Lists a group's members in a RecyclerView, with an alphabetic side bar, pull-to-refresh, and a
 * search entry row. onCreate reads the group from the intent, binds views, creates the presenter,
 * and wires the adapter. onPostCreate then shows loading and starts the first reload. The inner
 * presenter fetches members through GroupApi, uses display names as section titles, and registers
 * the contact and search row delegates. Results return through showMembers and setSideBarLetters.
 * Loading is hidden in showMembers on success and in the presenter's onFailure on error.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.GroupContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

@Route(path = "/contacts/activity/GroupMemberListActivityV2")
public class GroupMemberListActivityV2 extends BaseActionBarActivity implements IMemberSelectView<GroupContact> {
    @ViewBind(id = R.id.list)
    protected RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    ListDelegationAdapter<Serializable> adapter;
    Group group;
    AddMemberPresenter<GroupContact> presenter;
    @ViewBind(id = R.id.sideBar)
    protected AssortView sideBar;

    @Override
    public String getPageName() {
        return GroupMemberListActivityV2.class.getSimpleName();
    }

    @Override
    public void showMembers(List<Serializable> items) {
        // Ends both the page loading indicator and any pull-to-refresh spinner before the new
        // items are shown.
        hideLoading();
        adapter.setItems(items);
    }

    @Override
    public void setSideBarLetters(List<String> letters) {
        sideBar.setLetters(letters);
    }

    /**
     * Only sets the action bar title to the group name here; the first load is started explicitly
     * in onPostCreate.
     */
    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(group.getName()).build());
        return false;
    }

    @NonNull
    public AddMemberPresenter<GroupContact> createPresenter() {
        // The activity is passed three times: as the owner whose group and loading methods the
        // presenter uses, as the page interface, and as the view that receives results.
        return new GroupMemberPresenter(this, this, this);
    }

    class GroupMemberPresenter extends AddMemberPresenter<GroupContact> {
        final GroupMemberListActivityV2 activity;

        public GroupMemberPresenter(GroupMemberListActivityV2 activity, @NonNull BasePageInterface baseActivity, IMemberSelectView memberSelectView) {
            super(baseActivity, memberSelectView);
            this.activity = activity;
        }

        @Override
        protected String getItemTitle(GroupContact item) {
            return CybezoTextUtils.getDisplayName(item);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<GroupContact>> back) {
            // Fetches the full member list: the keyword is null and the last flag is false,
            // whereas the search fragment passes a keyword and true.
            NetEngine.request(GroupApi.getGroupMembers(activity.group.getId(), activity.group.isFromCollab(), null, false)).enqueue(new NetCallBack<DataTypes.GroupMemberListBundle>() {
                @Override
                public void onSuccess(DataTypes.GroupMemberListBundle reg) {
                    // A response with success false is sent through onFailure with a generic
                    // Exception, so loading is hidden and the presenter gets an error callback.
                    if (reg.success) {
                        back.onResult(reg.users, reg.has_more);
                    } else {
                        onFailure(new Exception());
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    activity.hideLoading();
                    back.onError(exception);
                }
            });
        }

        @Override
        public void bindAdapter(ListDelegationAdapter adapter1) {
            GroupContactItemDelegate groupContactItemDelegate = new GroupContactItemDelegate(getContext());
            groupContactItemDelegate.setOnItemClickListener(new ItemClickListener<GroupContact>() {
                @Override
                public void onItemClick(View view, GroupContact item, int position) {
                    // Each contact row opens that member's detail page.
                    CybezoRedirector.openContactDetail(activity.getBaseActivity(), item, 0);
                }
            });
            adapter1.addDelegate(groupContactItemDelegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    // The search row opens the member search for this same group.
                    CybezoRedirector.openGroupMemberSearch(activity, group);
                }
            });
            adapter1.addDelegate(searchElementDelegate);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_group_members);
        }
    }

    /**
     * Wrapped in runOnUiThread so network callbacks can call it from any thread.
     */
    void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
            }
        });
    }

    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                // Also stops the refresh spinner, because reload from a swipe goes through the
                // same success and failure paths.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before createPresenter and before shouldLoadContent, both of which use
        // group.
        group = (Group) getIntent().getSerializableExtra("groupinfo");
        setContentView(R.layout.member_with_sidebar_layout);
        // Fills the @ViewBind fields, so it has to follow setContentView and come before any of
        // those fields is touched.
        ViewBinder.bind(this);
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(GroupMemberListActivityV2.this, getString(R.string.empty_member)));
        presenter = createPresenter();
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String s) {
                // Looks up the title element for the tapped letter and scrolls to its index in the
                // adapter; a letter with no element or no position is ignored.
                Serializable item = presenter.getTitleElement(s);
                if (item != null) {
                    int pos = adapter.getItems().indexOf(item);
                    if (pos >= 0) {
                        recyclerView.scrollToPosition(pos);
                    }
                }
            }

            @Override
            public void onRelease() {

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.reload();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        // The list counts as empty unless it holds a User, so a list with only the search row
        // still shows the empty page.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                for (Serializable serial : getItems()) {
                    if (serial instanceof User) {
                        return false;
                    }
                }
                return true;
            }
        };
        // Delegates are registered before the adapter is attached to the RecyclerView and the page
        // container.
        presenter.setupAdapters(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        presenter.reload();
    }
}

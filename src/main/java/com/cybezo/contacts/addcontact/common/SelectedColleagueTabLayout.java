/*
 * Builds a tabbed picker for colleagues, departments and groups, and the arguments bundle decides
 * which tabs it gets. An "item" key fetches that item's contacts and adds a collaborator tab, plus
 * department and group tabs when the response has them. A "review_id" key adds one reviewer or
 * approver tab at once. With neither key, the group list is fetched and contacts, department and
 * group tabs are added. The tab builders read selectParams, which onCreate takes from the
 * arguments. setLoading shows the spinner of the wrapping page container while a request runs.
 */
package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.api.GroupApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.widget.view.PageContainer;

/**
 * Tab page for selecting colleagues, departments and groups.
 */
@Route(path = "/contacts/fragment/SelectedColleagueTabLayout")
public class SelectedColleagueTabLayout extends BaseTabLayoutFragment {
    /**
     * Stays null until createView inflates the wrapper, so setLoading checks it before use.
     */
    private PageContainer pageContainer;

    /**
     * Read from "contact_select_params" in onCreate and used by every tab builder for
     * allowMultiple, onlyColleague, departmentVisible and fromCollab.
     */
    ContactSelectParams selectParams;

    /**
     * Having "review_id" in the bundle is what selects the review path in initTabInfos and
     * onActionLayoutCreated. isReview false gives the approver tab; true gives the reviewer tab.
     */
    public static Bundle createReviewArguments(long reviewId, boolean isReview, ContactSelectParams params) {
        Bundle bundle = createArguments(params);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("isReview", isReview);
        return bundle;
    }

    public static Bundle createArguments(ContactSelectParams params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_select_params", params);
        return bundle;
    }

    /**
     * Having "item" in the bundle selects the network path in initTabInfos, which checks "item"
     * before "review_id".
     */
    public static Bundle createItemArguments(BaseItem item, ContactSelectParams params) {
        Bundle bundle = createArguments(params);
        bundle.putSerializable("item", item);
        return bundle;
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The base tab view is put inside the loading wrapper's content frame with match-parent
        // size. The wrapper is inflated with a null parent, so layout params on its XML root are
        // not applied.
        View tabView = super.createView(inflater, savedInstanceState);
        View baseView = inflater.inflate(R.layout.pagecontent_with_loading, null);
        pageContainer = (PageContainer) baseView.findViewById(R.id.pageContentContainer);
        FrameLayout frameLayout = (FrameLayout) baseView.findViewById(R.id.content);
        frameLayout.addView(tabView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The page starts without a spinner; the loaders turn it on while their request runs.
        setLoading(false);
        return baseView;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager manager) {
        if (manager == null) {
            return;
        }
        // Title choice: with "review_id", isReview set to false gives select_approve_member, while
        // true or a missing isReview gives select_review_member. Otherwise "item" gives
        // choose_collaber and anything else add_member. This method checks "review_id" before
        // "item".
        Bundle arg = getArguments();
        int res = R.string.add_member;
        if (arg.containsKey("review_id")) {
            if (arg.containsKey("isReview") && !arg.getBoolean("isReview")) {
                res = R.string.select_approve_member;
            } else {
                res = R.string.select_review_member;
            }
        } else if (arg.containsKey("item")) {
            res = R.string.choose_collaber;
        }
        manager.setTitle(getString(res));
        manager.setRightVisible(false);
    }

    /**
     * Does nothing if called before createView, because pageContainer is still null.
     */
    protected void setLoading(boolean loading) {
        if (pageContainer != null) {
            pageContainer.setIsLoading(loading);
        }
    }

    @Override
    protected String getPageTitle() {
        // Class.toString, so the result is "class " followed by the fully qualified class name.
        return SelectedColleagueTabLayout.class.toString();
    }

    @Override
    protected void setupTabs() {
        // initTabInfos must run first, because on the review path it adds the single tab
        // synchronously.
        initTabInfos();

        // review tabs are added at once; item and group tabs are attached after their data has loaded
        if (getArguments().containsKey("review_id")) {
            getTabLayoutManager().setup(getChildFragmentManager(), getTabTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectParams = (ContactSelectParams) getArguments().getSerializable("contact_select_params");
    }

    @Override
    protected void initTabInfos() {
        // The strip starts hidden. Only the two network callbacks can show it, once more than one
        // tab exists.
        getTabLayout().setVisibility(View.GONE);
        Bundle arg = getArguments();
        if (arg.containsKey("item")) {
            loadItemContacts((BaseItem) arg.get("item"));
        } else if (arg.containsKey("review_id")) {
            if (arg.containsKey("isReview") && !arg.getBoolean("isReview")) {
                addApproverTab(arg.getLong("review_id"));
            } else {
                addReviewMemberTab(arg.getLong("review_id"));
            }
        } else {
            loadGroupTabs();
        }
    }

    /**
     * One contacts tab with the reviewer title and search hint, tagged "tag1". The strip stays
     * hidden because there is nothing to switch to.
     */
    private void addReviewMemberTab(final long reviewId) {
        String tabTitle = getString(R.string.Contacts);
        addTab(tabTitle, "tag" + 1, AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildArgs(R.string.choose_collaber, R.string.all_reviewer, R.string.search_review_memeber, reviewId, selectParams.allowMultiple));
        getTabLayout().setVisibility(View.GONE);
    }

    private void loadItemContacts(final BaseItem item) {
        // The spinner stays on until the callback finishes. On failure it is cleared with no tabs
        // added and the tab manager never set up.
        setLoading(true);
        NetEngine.request(UserApi.getItemContacts(item.getItemTypedId())).enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
            @Override
            public void onSuccess(final DataTypes.ContactsItemBundle contacts) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, because it adds tabs and changes view visibility.
                        String tabTitle = getString(R.string.collab_memeber);
                        addTab(tabTitle, "tag" + 1, AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildArgs(R.string.choose_collaber, R.string.all_collaber, item.getItemTypedId(), selectParams.allowMultiple));
                        // Department and group tabs each need the matching list in the response to
                        // be non-empty and onlyColleague to be false. The department tab also
                        // needs departmentVisible. Example: departmentVisible true, departments
                        // empty, two groups gives tabs collaborator and group, and a visible
                        // strip.
                        boolean hasDepartment = selectParams.departmentVisible && !selectParams.onlyColleague && !(contacts.departments == null || contacts.departments.isEmpty());
                        boolean hasGroup = !selectParams.onlyColleague && !(contacts.groups == null || contacts.groups.isEmpty());

                        if (hasDepartment) {
                            String additionalItemTitle = getString(R.string.department);
                            addTab(additionalItemTitle, "tag" + 2, AtDepartmentSelectListFragmentV2.class, AtDepartmentSelectListFragmentV2.newArguments(item.getItemTypedId(), selectParams.allowMultiple));
                        }

                        if (hasGroup) {
                            String titleGroup = getString(R.string.group);
                            addTab(titleGroup, "tag" + 3, AtGroupSelectListFragmentV2.class,
                                    AtGroupSelectListFragmentV2.newInstance(item.getItemTypedId(), selectParams.allowMultiple, selectParams.fromCollab));
                        }
                        // Setup runs only after every addTab, so the manager sees the final tab
                        // set.
                        getTabLayoutManager().setup(getChildFragmentManager(), getTabTag());
                        if (hasDepartment || hasGroup) {
                            getTabLayout().setVisibility(View.VISIBLE);
                        } else {
                            getTabLayout().setVisibility(View.GONE);
                        }
                        setLoading(false);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                setLoading(false);
            }
        });
    }

    /**
     * Same single-tab layout as the reviewer tab, but with the approver title and search hint.
     */
    private void addApproverTab(long reviewId) {
        String tabTitle = getString(R.string.Contacts);
        addTab(tabTitle, "tag" + 1, AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildArgs(R.string.choose_collaber, R.string.all_approver, R.string.search_behavior_review_memeber, reviewId, selectParams.allowMultiple));
        getTabLayout().setVisibility(View.GONE);
    }

    private void loadGroupTabs() {
        setLoading(true);
        // Only the response's group count matters here. It decides whether the group tab ("tag3")
        // is added.
        NetEngine.request(GroupApi.getGroupList()).enqueue(new NetCallBack<DataTypes.GroupListResponse>() {
            @Override
            public void onSuccess(final DataTypes.GroupListResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle arg = getArguments();
                        // A copy of the arguments carrying selectParams. The same instance is
                        // passed to every tab fragment.
                        Bundle args = new Bundle(arg);
                        args.putSerializable("contact_select_params", selectParams);
                        // The cached user's department visibility picks the flat colleague list or
                        // the team-grouped list for the contacts tab.
                        if (AppDataCache.getUserInfo().isDepartmentVisible()) {
                            String tabTitle = getString(R.string.Contacts);
                            addTab(tabTitle, "tag" + 1, AllColleagueSelectListFragment.class, args);
                        } else {
                            addTab(getString(R.string.Contacts), "tag" + 1, AllColleagueTeamSelectFragment.class, args);
                        }
                        // With onlyColleague set, only the contacts tab exists, so the strip below
                        // ends up hidden.
                        if (!selectParams.onlyColleague) {
                            if (selectParams.departmentVisible) {
                                String titleDepartment = getString(R.string.department);
                                addTab(titleDepartment, "tag" + 2, DepartmentSelectTreeListFragmentV2.class, args);
                            }

                            // A null response, a null list or an empty list all leave the group
                            // tab out.
                            if (response != null && response.groups != null && response.groups.size() > 0) {
                                String titleGroup = getString(R.string.group);
                                addTab(titleGroup, "tag" + 3, GroupSelectListFragmentV2.class, args);
                            }
                        }
                        getTabLayoutManager().setup(getChildFragmentManager(), getTabTag());
                        // Example: onlyColleague false, departmentVisible true and no groups gives
                        // two tabs, so the strip is VISIBLE. Exactly one tab gives GONE.
                        getTabLayout().setVisibility(getTabLayout().getTabCount() == 1 ? View.GONE : View.VISIBLE);
                        setLoading(false);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                // Unlike the item path, a failure here goes to handleException instead of just
                // clearing the spinner.
                handleException(ex);
            }
        });
    }
}

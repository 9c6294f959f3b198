/*
 * Provides a base fragment that shows selectable users in a swipe-to-refresh list with a letter
 * sidebar and a loading or empty page. onCreate gets the presenter from createPresenter, then
 * createView binds the views and initViews lets the presenter register row delegates on the
 * adapter. On first load the list is hidden and the presenter reloads after a short delay; results
 * arrive through showMembers, which ends the loading state. Checked state is not kept here but in
 * SelectManager, keyed by this fragment.
 */
package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class MemberSelectListFragmentV2<T extends User> extends BaseFragment implements IMemberSelectView<T> {
    @ViewBind(id = R.id.list)
    protected RecyclerView recyclerView;

    @ViewBind(id = R.id.sideBar)
    protected AssortView sideBar;

    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;

    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;

    /**
     * Holds mixed row types, such as users, dividers and other elements, so it is typed as
     * Serializable rather than T.
     */
    protected EmptyableListDelegationAdapter<Serializable> adapter;
    private IColleagueSelectManageView selectManageView;
    private IColleagueSearchManageView searchManageView;
    /**
     * Set in onCreate and used by initViews, the refresh listener and onLoadData, so it must not
     * be null by the time the view is created.
     */
    AddMemberPresenter<T> presenter;

    private void reloadData() {
        presenter.reload();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View p = inflater.inflate(R.layout.member_with_sidebar_layout, null);
        p.setBackgroundResource(R.color.page_background_default);
        // Binding has to come before initViews, because that method dereferences the bound fields.
        ViewBinder.bind(this, p);
        initViews();
        return p;
    }

    protected void initViews() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onRelease() {
            }

            @Override
            public void onLetterSelected(String str) {
                // Scroll to the first contact whose initial matches the touched letter
                if (!TextUtils.isEmpty(str)) {
                    List<Serializable> serializables = adapter.getItems();
                    for (int i = 0; i < serializables.size(); i++) {
                        Serializable serializable = serializables.get(i);
                        String title = "";
                        if (serializable instanceof Contact) {
                            title = ((Contact) serializable).getName_first_letter();
                        }

                        if (str.equals(title)) {
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });

        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                // The list counts as empty when it holds no User, so extra rows such as dividers
                // do not hide the empty page.
                for (Serializable serializable : getItems()) {
                    if (serializable instanceof User) {
                        return false;
                    }
                }
                return true;
            }
        };
        // Delegates are registered before the adapter is attached to the RecyclerView.
        presenter.setupAdapters(adapter);

        recyclerView.setLayoutManager(new StickyLayoutManager(getContext(), adapter) {
            @Override
            public void scrollToPosition(int position) {
                // An offset of 0 puts the target row at the top of the list instead of merely
                // making it visible.
                super.scrollToPositionWithOffset(position, 0);
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));

        recyclerView.setAdapter(adapter);

        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(getContext(), getString(R.string.no_content)));
        // The page starts as not empty; after bindAdapter, the container takes the state from the
        // adapter.
        pageContainer.setIsEmpty(false);
        pageContainer.bindAdapter(adapter);

    }


    public void setUserSelected(T user, boolean isSelected) {
        // Selection is stored in SelectManager under this fragment, and isUserSelected and
        // canSelectUser read from the same store.
        SelectManager.setSelected(this, user, isSelected);
    }

    @Override
    public void showMembers(List<Serializable> contacts) {
        // Loading UI is cleared before the items are set, so the list becomes visible with the new
        // rows.
        finishLoading();
        adapter.setItems(contacts);
    }


    @Override
    public void onLoadData(boolean init, Bundle savedInstanceState) {
        super.onLoadData(init, savedInstanceState);
        // On first load the list is hidden behind the loading page, and the reload runs 200 ms
        // later.
        if (init) {
            recyclerView.setVisibility(View.GONE);
            pageContainer.setIsLoading(true);

            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            }, 200L);
        } else {
            // On later loads the data is kept and only rebound, so rows re-read their checked
            // state from SelectManager.
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isUserSelected(T user) {
        return SelectManager.isSelected(this, user);
    }

    @Override
    public void setSideBarLetters(List<String> letters) {
        sideBar.setLetters(letters);
    }

    public boolean canSelectUser(T user) {
        return SelectManager.isSelectable(this, user);
    }

    @Override
    public String getPageTitle() {
        return MemberSelectListFragmentV2.class.toString();
    }

    @NonNull
    public AddMemberPresenter<T> createPresenter() {
        return null;
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }


    protected void finishLoading() {
        // Undoes both loading states, the swipe spinner and the first-load page, so it fits either
        // path into showMembers.
        refreshLayout.stopRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        pageContainer.setIsLoading(false);
    }

    public IColleagueSelectManageView getSelectManageView() {
        return selectManageView;
    }

    public IColleagueSearchManageView getSearchManageView() {
        return searchManageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces.
        selectManageView = (IColleagueSelectManageView) getBaseActivity();
        searchManageView = (IColleagueSearchManageView) getBaseActivity();
        // Created in onCreate so that it exists before createView runs initViews.
        presenter = createPresenter();
    }

}

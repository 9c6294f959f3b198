/*
 * Abstract home contacts screen that shows a search entry, an optional organization section of
 * departments and the user's contacts in one RecyclerView. onLoadData starts a cache loader and,
 * on first view, a network loader on the TaskBuilder. Each loader sorts its list and posts
 * showContacts to the UI thread, and the networkLoaded flag keeps a slower cache result from
 * replacing network data. Subclasses supply both contact sources, the section title and the footer
 * text. The toolbar's invite action runs an invite-link task behind a loading dialog.
 */
package com.cybezo.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.sort.ContactSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lanronia.execute.TaskBuilder;

public abstract class HomeContactBaseFragment extends BaseFragment {
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    /**
     * Kept in a field so that showContacts can hand it the root department before the list is
     * rebound.
     */
    HomeContactBaseFragment$DepartmentSpaceItemDelegate departmentDelegate;
    private ListDelegationAdapter<Serializable> adapter;
    /**
     * Shared with the loaders. It is reset in onLoadData and set by the network loader, and while
     * it is true the cache loader discards its result.
     */
    boolean networkLoaded = false;
    /**
     * Current user's detail. Both loaders write it, and showContacts reads it to decide whether to
     * show departments and which ones.
     */
    UserDetail userDetail;
    /**
     * Last list passed to showContacts. Because the subclasses build it with removeSelf, it
     * excludes the current user.
     */
    private ArrayList<Contact> contacts;
    protected ActionLayoutManager actionLayoutManager;

    /**
     * Chooses the subclass from the current user's setting. With isShowContactStar set, the
     * enterprise variant lists marked users; otherwise the common variant lists active contacts.
     */
    public static HomeContactBaseFragment newInstance(Context context) {
        HomeContactBaseFragment contactFragment;

        if (SettingProvider.getContact(context).isShowContactStar()) {
            contactFragment = new HomeContactEnterpriseFragment();
        } else {
            contactFragment = new HomeContactCommonFragment();
        }

        return contactFragment;

    }

    /**
     * Sorts the list in place by name, ascending, with ContactSort's comparator, and ignores null.
     * Both loaders call it before posting their list.
     */
    final void sortContacts(ArrayList<Contact> contacts) {
        if (contacts != null) {
            ContactSort sort = new ContactSort(Sort.Type.name, Sort.Order.asc);
            Comparator<? super Contact> comparator = sort.getComparator();
            Collections.sort(contacts, comparator);
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Binding must happen before initViews, because initViews dereferences the bound view
        // fields.
        ViewBinder.bind(this, rootView);
        initViews();
        return rootView;
    }

    protected abstract ArrayList<Contact> loadCachedContacts();

    /**
     * Returns a new list without the current user, matched by id. For example, ids [3, 7, 9] with
     * user 7 give [3, 9]. A null input returns null.
     */
    protected ArrayList<Contact> removeSelf(ArrayList<Contact> contacts) {
        if (contacts == null) {
            return null;
        }
        UserInfo user = SettingProvider.getContact(getActivity());
        ArrayList<Contact> result = new ArrayList<>();
        for (Contact c : contacts) {
            if (c.getId() != user.getId()) {
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutCreated(actionLayoutManager);
        if (actionLayoutManager != null) {
            this.actionLayoutManager = actionLayoutManager;
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.Contacts));
            // The invite button is added only when the user may invite, and its click reaches
            // showInviteDialog through HomeContactBaseFragment$1.
            if (SettingProvider.getContact(getActivity()).isCan_invite()) {
                builder.rightText(getString(R.string.invite)).rightClickListener(new HomeContactBaseFragment$1(this));
            }
            actionLayoutManager.setParams(builder.build());
        }
    }

    /**
     * Removes the element from the adapter's item list, found with equals, and notifies only that
     * position, so the other rows keep their views. An element that is not in the list is ignored.
     */
    protected void removeContact(Contact contactElement) {
        List<Serializable> objects = adapter.getItems();
        int index = objects.indexOf(contactElement);
        if (index >= 0) {
            objects.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onLoadData(boolean firstLoadView, Bundle savedInstanceState) {
        super.onLoadData(firstLoadView, savedInstanceState);
        // On first view the page enters its loading state, and for users who may invite,
        // HomeContactBaseFragment$3 is posted to run 300 ms later.
        if (firstLoadView) {
            showLoadingState();
            if (AppDataCache.getUserInfo().isCan_invite()) {
                postDelayed2(new HomeContactBaseFragment$3(this), 300L);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.stopRefresh();
        }
        // The flag is reset before the loaders start so this round's cache result can be shown.
        // The network load runs only on first view; later calls reload from the cache alone.
        networkLoaded = false;
        loadContacts(true, firstLoadView);
    }

    /**
     * Each flag starts its own loader. The two loaders run independently, and networkLoaded
     * decides which result stays on screen when the cache result arrives after the network one.
     */
    public void loadContacts(boolean loadFromCache, boolean loadFromNetwork) {
        if (loadFromCache) {
            TaskBuilder.getInstance().execute(new HomeContactBaseFragment$ContactFromCacheLoader(this));
        }
        if (loadFromNetwork) {
            TaskBuilder.getInstance().execute(new HomeContactBaseFragment$ContactFromNetWorkLoader(this));
        }
    }

    /**
     * Rebuilds the whole item list in this order: search, then, if the user detail allows
     * departments, a title, the root department, the other departments and a divider, then an
     * optional section title and the contacts. Both loaders post it to the UI thread.
     */
    protected void showContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        List<Serializable> elements = new ArrayList<>();
        boolean isEmpty = true;
        SearchElement searchElement = new SearchElement(getString(R.string.search_colleagues));
        elements.add(searchElement);
        if (userDetail != null && userDetail.isDepartment_visible()) {
            TitleElement orgTitleElement = new TitleElement(getString(R.string.organization));
            elements.add(orgTitleElement);
            List<Department> departmentList = new ArrayList<>();
            if (userDetail.getDepartments() != null) {
                for (Department department : userDetail.getDepartments()) {
                    // Departments whose path equals the root's name are skipped, because the root
                    // itself is inserted at the front just below. For example, with a root named
                    // "HQ", a department whose path is "HQ" is dropped.
                    if (!department.getPath().equals(userDetail.getRoot_department().getName())) {
                        departmentList.add(department);
                    }
                }
            }
            //添加根目录到最前面
            departmentList.add(0, userDetail.getRoot_department());
            if (departmentList.size() > 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }
            elements.addAll(departmentList);
            departmentDelegate.setRootDepartment(userDetail.getRoot_department());
            elements.add(new DividerElement());
        }
        // Any contact makes the page non-empty, even when no departments are shown.
        if (this.contacts != null && this.contacts.size() > 0) {
            isEmpty = false;
        }

        String sectionTitle = getSectionTitle();
        // The section title appears only above a non-empty list, so a subclass whose title is null
        // gets no header.
        if (!TextUtils.isEmpty(sectionTitle) && this.contacts != null && this.contacts.size() > 0) {
            TitleElement contactTitleElement = new TitleElement(sectionTitle);
            elements.add(contactTitleElement);
        }
        // Callers must pass a non-null list here; both loaders call this method only with a
        // non-null list.
        elements.addAll(this.contacts);
        String footerText = getFooterText();
        if (!TextUtils.isEmpty(footerText)) {
            // The footer is given to the adapter through addFooter rather than placed in the
            // elements list.
            adapter.addFooter(new FooterElement(footerText));
        }
        adapter.setItems(elements);
        finishLoading();
        // The blank page shows only if isEmpty is still true after the department and contact
        // checks.
        pageContainer.setIsEmpty(isEmpty);
    }

    @Override
    protected String getPageTitle() {
        // Every subclass reports the base class name, so both variants share one page title.
        return HomeContactBaseFragment.class.getSimpleName();
    }

    protected abstract ArrayList<Contact> loadContactsFromNetwork();

    protected abstract String getFooterText();

    protected abstract String getSectionTitle();

    /**
     * Shows a loading dialog tagged "loading" and starts HomeContactBaseFragment$4, which
     * dismisses the dialog by that same tag once the link request returns.
     */
    void showInviteDialog() {
        LoadingBuilder loadingBuilder = LoadingBuilder.builder().setContent(getString(R.string.loading)).build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        loadingBuilder.show(fragmentManager, "loading");
        // The dialog is also reported to the GrowingIO agent when its class check passes.
        if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) (Object) loadingBuilder, fragmentManager, "loading");
        }
        TaskBuilder.getInstance().execute(new HomeContactBaseFragment$4(this));
    }

    void showLoadingState() {
        // The list is hidden while the page container shows its loading view.
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void finishLoading() {
        // The work is posted to the UI thread, so callers that are not on the UI thread can use
        // it.
        runOnUiThread(new HomeContactBaseFragment$5(this));
    }

    /**
     * Wires up pull-to-refresh, the blank page and the adapter. A delegate is registered for each
     * element type that showContacts places in the list: departments, contacts, titles, search,
     * dividers and the footer.
     */
    public void initViews() {

        refreshLayout.setOnRefreshListener(new HomeContactBaseFragment$6(this));

        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(getContext(), getString(R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);

        adapter = new ListDelegationAdapter<>();
        departmentDelegate = new HomeContactBaseFragment$DepartmentSpaceItemDelegate(getActivity());
        departmentDelegate.setOnItemClickListener(new HomeContactBaseFragment$7(this));
        adapter.addDelegate(departmentDelegate);
        ContactItemDelegate delegate = new ContactItemDelegate(getActivity(), false, false);
        delegate.setOnItemClickListener(new HomeContactBaseFragment$8(this));
        adapter.addDelegate(delegate);
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(getActivity());
        adapter.addDelegate(titleElementDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getActivity());
        searchElementDelegate.setOnItemClickListener(new HomeContactBaseFragment$9(this));
        adapter.addDelegate(searchElementDelegate);
        DividerElementDelegate dividerElementDelegate = new DividerElementDelegate(getActivity());
        adapter.addDelegate(dividerElementDelegate);
        FooterElementDelegate footerElementDelegate = new FooterElementDelegate(getActivity());
        adapter.addDelegate(footerElementDelegate);

        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 25 with RESULT_OK (-1) is handled. The removed contact comes back in
        // the "deleted_contact" extra and is passed to HomeContactBaseFragment$2 after 200 ms.
        if (requestCode == 25 && resultCode == -1) {
            Contact deletedContact = (Contact) data.getSerializableExtra("deleted_contact");
            if (deletedContact != null) {
                postDelayed2(new HomeContactBaseFragment$2(this, deletedContact), 200L);
            }
        }
    }

}

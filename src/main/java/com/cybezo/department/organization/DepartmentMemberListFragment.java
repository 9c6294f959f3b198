/*
 * Fragment that lists a department's child departments and members in a recycler view, with
 * pull-to-refresh and an empty page. The department comes from the "department" argument, falling
 * back to the root department from DepartmentService. createView binds the views, builds the
 * adapter and then sets up a MultiObtainer. It loads department info first and member contacts as
 * a follow-up, and each obtainer unregisters itself after its callback. Subclasses can replace the
 * adapter and switch on filters that hide the current user or inactive members.
 */
package com.cybezo.department.organization;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.dataObtainer.MultiObtainer;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.processor.DepartmentContactObtainer;
import com.cybezo.department.DepartmentChildrenAndMembersAdapter;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

@Route(
    path = "/app/fragment/DepartmentMemberListFragment"
)
public class DepartmentMemberListFragment extends BaseFragment {
    /**
     * Created in initDataObtainers, so onLoadData and pull-to-refresh rely on createView having
     * run first.
     */
    MultiObtainer obtainer;
    /**
     * Set by casting the host activity in onAttach; a host that does not implement the interface
     * fails there with a ClassCastException.
     */
    IColleagueSearchManageView searchView;
    /**
     * Set in onCreate from the arguments or the root department, and replaced by the fetched
     * department when the info result arrives.
     */
    protected Department department;
    protected DepartmentChildrenAndMembersAdapter adapter;
    @ViewBind(
        id = R.id.page_content
    )
    PageContainer pageContainer;
    @ViewBind(
        id = R.id.list
    )
    RecyclerView recyclerView;
    @ViewBind(
        id = R.id.refresh_layout
    )
    CustomRefreshLayout refreshLayout;

    private void initViews() {
        FragmentActivity activity = this.getActivity();
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DepartmentMemberListFragment.this.obtainer.fetch(false, true);
            }
        });
        // The page starts in the loading state with the list hidden; both are reversed when
        // loading completes.
        this.pageContainer.setIsLoading(true);
        this.recyclerView.setVisibility(View.GONE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        // createAdapter is overridable, so a subclass's adapter is the one configured and bound
        // here.
        this.adapter = this.createAdapter();
        this.adapter.resetDelegates();
        this.adapter.setDepartment(this.department);
        this.recyclerView.setAdapter(this.adapter);
        // The empty page is installed now but not shown yet, since the page is still loading.
        this.pageContainer.setEmptyPage(Blankpage.createTextBlankPage(activity, this.getString(R.string.has_no_colleague)));
        this.pageContainer.setIsEmpty(false);
        this.pageContainer.bindAdapter(this.adapter);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        // Views must be bound before initViews uses them, and the adapter must exist before the
        // obtainers are created, because their callbacks write into it.
        ViewBinder.bind(this, view);
        this.initViews();
        this.initDataObtainers();
        return view;
    }

    /**
     * Adds a search-row delegate and a footer delegate to the adapter. The same Closure3 type
     * serves both as the department click listener and as the department item listener.
     */
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersAdapter adapter = new DepartmentChildrenAndMembersAdapter(this.getActivity());
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(this.getContext());
        searchElementDelegate.setOnItemClickListener(new DepartmentMemberListFragmentClosure2(this));
        adapter.addDelegate(searchElementDelegate);
        adapter.setDepartmentClickListener(new DepartmentMemberListFragmentClosure3(this));
        adapter.setMemberClickListener(new DepartmentMemberListFragmentClosure4(this));
        adapter.setDepartmentItemListener(new DepartmentMemberListFragmentClosure3(this));
        adapter.addDelegate(new FooterElementDelegate(this.getContext()));
        return adapter;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayout) {
        super.onActionLayoutCreated(actionLayout);
        if(actionLayout != null) {
            // Falls back to an empty title when no department is known.
            actionLayout.setTitle(this.department != null?this.department.getName():"");
        }

    }

    @Override
    public void onLoadData(boolean retry, Bundle arguments) {
        super.onLoadData(retry, arguments);
        // Uses the same fetch flags as pull-to-refresh.
        this.obtainer.fetch(false, true);
    }

    @Override
    @NonNull
    public String getStackTag() {
        // Reads the argument directly when the field is not set yet, so the tag can be computed
        // before onCreate runs.
        Department department = this.department;
        if(department == null) {
            Bundle arguments = this.getArguments();
            if(arguments != null) {
                department = (Department)arguments.getSerializable("department");
            }
        }

        if(department != null) {
            // For example, a department with id 42 gives the class name followed by "@42", which
            // keeps one stack entry per department.
            return DepartmentMemberListFragment.class.getName() + "@" + department.getId();
        }
        return super.getStackTag();
    }

    @Override
    protected String getPageTitle() {
        return DepartmentMemberListFragment.class.getSimpleName();
    }

    /**
     * Subclass hook; when this or shouldHideInactive returns true, the contact callback filters
     * the member list.
     */
    protected boolean shouldHideCurrentUser() {
        return false;
    }

    protected boolean shouldHideInactive() {
        return false;
    }

    void initDataObtainers() {
        // The MultiObtainer is created before the two obtainers because their callbacks unregister
        // from it.
        this.obtainer = new DepartmentMemberListFragmentClosure6(this);
        DepartmentMemberInfoObtainer infoObtainer = new DepartmentMemberInfoObtainer(this) {
            @Override
            public void onDepartmentInfoObtained(boolean isLocal, DepartmentInfoBundle result) {
                // A null result leaves the adapter unchanged, but the obtainer still unregisters
                // below.
                if(result != null) {
                    if(result.department != null) {
                        DepartmentMemberListFragment.this.adapter.setDepartments(result.department.getChildren());
                    }

                    // The field is overwritten even when result.department is null;
                    // getCurrentDepartment then queries the root department again.
                    DepartmentMemberListFragment.this.department = result.department;
                    DepartmentMemberListFragment.this.adapter.setDepartment(DepartmentMemberListFragment.this.department);
                }

                DepartmentMemberListFragment.this.obtainer.unregister(this);
            }

            @Override
            @NonNull
            public Department getDepartment() {
                return DepartmentMemberListFragment.this.getCurrentDepartment();
            }
        };
        DepartmentContactObtainer contactObtainer = new DepartmentContactObtainer(this) {
            @Override
            public void onDataLoaded(boolean isLocal, DepartmentContactsBundle bundle) {
                if(bundle != null && bundle.success) {
                    // Filtering runs only when a hide flag is set. It removes items from
                    // bundle.users through the iterator, which avoids a
                    // ConcurrentModificationException while looping.
                    if(bundle.users != null && (DepartmentMemberListFragment.this.shouldHideCurrentUser() || DepartmentMemberListFragment.this.shouldHideInactive())) {
                        UserInfo currentUserInfo = AppDataCache.getUserInfo();
                        ListIterator<Contact> i = bundle.users.listIterator();

                        while(i.hasNext()) {
                            Contact user = i.next();
                            // Worked case: with only shouldHideInactive true, a contact whose
                            // is_active() is false is removed and the current user is kept.
                            if(DepartmentMemberListFragment.this.shouldHideCurrentUser() && currentUserInfo.equals(user) || DepartmentMemberListFragment.this.shouldHideInactive() && !user.is_active()) {
                                i.remove();
                            }
                        }
                    }

                    DepartmentMemberListFragment.this.adapter.setMembers(bundle.users);
                    // has_more marks a partial list, so a footer prompts the user to search for
                    // all colleagues.
                    if(bundle.has_more) {
                        DepartmentMemberListFragment.this.adapter.addFooter(new FooterElement(DepartmentMemberListFragment.this.getString(R.string.has_more_search_for_all)));
                    }

                    if(DepartmentMemberListFragment.this.adapter.moreElement != null) {
                        // The "more" element's checked state mirrors whether every listed contact
                        // is selected.
                        DepartmentMemberListFragment.this.adapter.moreElement.isChecked = DepartmentMemberListFragment.this.areAllContactsSelected();
                    }
                }

                DepartmentMemberListFragment.this.obtainer.unregister(this);
            }

            @Override
            @NonNull
            public Department getDepartment() {
                return DepartmentMemberListFragment.this.getCurrentDepartment();
            }
        };
        this.obtainer.register(infoObtainer);
        // Registered as a follow-up of the info obtainer, so contacts load after department info
        // and use the department it stored.
        this.obtainer.registerWithFollowUp(contactObtainer, infoObtainer);
    }

    protected Department getCurrentDepartment() {
        // Queries the root department again whenever the field is null, for example after an info
        // result with no department.
        if(this.department == null) {
            this.department = DepartmentService.getInstance(this.getContext()).queryRootDepartment();
        }

        // Without a known root department a placeholder with id 0 is used
        if(this.department == null) {
            // The placeholder is not stored, so each call retries the root query.
            Department dept = new Department();
            dept.setId(0L);
            return dept;
        }
        return this.department;
    }

    protected boolean areAllContactsSelected() {
        // Returns true for a null or empty item list, and for a list that holds no Contact. Only
        // an unselected Contact makes the result false.
        List<Serializable> children = this.adapter.getItems();
        if(children != null && !children.isEmpty()) {
            for(Serializable element : children) {
                if(element instanceof Contact && !SelectManager.isSelected(this, element)) {
                    return false;
                }
            }
        }

        return true;
    }

    public IColleagueSearchManageView getSearchView() {
        return this.searchView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.searchView = (IColleagueSearchManageView)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            // Uses the same "department" key that getStackTag reads.
            this.department = (Department)arguments.getSerializable("department");
        }

        if(this.department == null) {
            this.department = DepartmentService.getInstance(this.getContext()).queryRootDepartment();
        }

    }
}

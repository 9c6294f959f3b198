/*
 * Runs a contact search page whose result list can mix contacts, groups and departments. onCreate
 * reads the search and selection params from the fragment arguments. The search core from
 * createSearchCore then calls requestPage, which picks one of three server queries: by file id, by
 * review id, or neither. requestPage flattens the response into a single list. setupAdapter
 * registers one delegate per item type, and tapping an item opens that contact, the department's
 * list or the group's member list. The core's callbacks drive the fragment's loading and empty
 * states.
 */
package com.cybezo.search.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;

public class ContactSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    /**
     * Filled from the "ContactType" argument in onCreate with no fallback, so requestPage depends
     * on the caller having supplied it.
     */
    ContactSearchParams searchParams;
    /**
     * Falls back to a default instance in onCreate, so the directory query and the selectable
     * subclass can read its fields without a null check.
     */
    protected ContactSelectParams selectParams;

    @Override
    protected void setupAdapter(@NonNull final BaseSearchableAdapter adapter) {
        final Context context = getContext();
        ContactItemDelegate itemDelegate = new ContactItemDelegate(context, false, false);
        itemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openUserContact(getBaseActivity(), item);
            }
        });
        // Each delegate is registered separately so the mixed list from requestPage can render
        // Contact, Department and Group entries side by side.
        adapter.addDelegate(itemDelegate);
        DepartmentItemDelegate departmentItemDelegate = new DepartmentItemDelegate(context, false, false);
        departmentItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), item, false);
            }
        });
        adapter.addDelegate(departmentItemDelegate);
        GroupItemDelegate groupItemDelegate = new GroupItemDelegate(context, false, false);
        groupItemDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, Group item, int position) {
                CybezoRedirector.openGroupMemberList(getBaseActivity(), item);
            }
        });
        adapter.addDelegate(groupItemDelegate);
    }

    @Override
    public void search(String key) {
        // Hands the key to the search core, which in turn calls requestPage below.
        searchCore.search(key);
    }

    @Override
    protected boolean canLoadMore() {
        // Reports that no further pages exist, although requestPage still passes its page number
        // through to the API call.
        return false;
    }

    @Override
    protected String getPageTitle() {
        return "ContactSearchPage";
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestPage(String query, int page) {
                try {
                    // A file id wins over a review id. If both are positive, only file contacts
                    // are queried, and a value of zero or below counts as unset.
                    long fileId = searchParams.getFileId();
                    long reviewId = searchParams.getReviewId();
                    DataTypes.ContactsItemBundle contactsItemBundle;
                    if (fileId > 0) {
                        contactsItemBundle = NetEngine.request(UserApi.getFileContacts(query, fileId,
                                searchParams.containContact(), searchParams.containDepartment(),
                                searchParams.contaGroup(), page)).execute();
                    } else if (reviewId > 0) {
                        contactsItemBundle = NetEngine.request(UserApi.getReviewContacts(query, reviewId,
                                searchParams.containContact(), searchParams.containDepartment(),
                                searchParams.contaGroup(), page)).execute();
                    } else {
                        // This general directory query is the only branch that applies the
                        // selection filters for inactive users and the current user.
                        contactsItemBundle = NetEngine.request(UserApi.queryContacts(null,
                                searchParams.containContact(), searchParams.containDepartment(),
                                searchParams.contaGroup(), selectParams.filterInactive, selectParams.filterMe, query,
                                page, true)).execute();
                    }
                    // The list is raw because it mixes three types. Order is contacts, then
                    // groups, then departments, and a type is added only when the params ask for
                    // it and the response carries it. For example, params holding contact and
                    // group yield contacts followed by groups, and returned departments are
                    // dropped.
                    ArrayList result = new ArrayList<>();
                    if (searchParams.containContact() && contactsItemBundle.contacts != null) {
                        result.addAll(contactsItemBundle.contacts);
                    }
                    if (searchParams.contaGroup() && contactsItemBundle.groups != null) {
                        result.addAll(contactsItemBundle.groups);
                    }
                    if (searchParams.containDepartment() && contactsItemBundle.departments != null) {
                        result.addAll(contactsItemBundle.departments);
                    }
                    return new SimpleSearchResult<>(query, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPageLoaded(String query, int page, int resultSize) {
                // The empty state is judged from the adapter's total item count, not from this
                // page's resultSize.
                if (getAdapter().getCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
                // Calls the fragment's one-argument setLoading, not the core's override below, so
                // the fragment's indicator is switched off after each page.
                ContactSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoading(boolean loading, boolean more) {
                // When the core reports neither loading nor loading more, the fragment's indicator
                // is switched on. onPageLoaded is what switches it off again.
                if (!loading && !more) {
                    ContactSearchFragment.this.setLoading(true);
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same keys that ContactSearchTabFragment.newInstance writes. Unlike the tab
        // fragment, this line assumes getArguments() is non-null.
        searchParams = (ContactSearchParams) getArguments().getSerializable("ContactType");
        selectParams = (ContactSelectParams) getArguments().getSerializable("contact_select_params");
        if (selectParams == null) selectParams = new ContactSelectParams();
    }

}

/*
 * Searches the members of one department page by page and lists them. onCreate reads the
 * Department from the fragment arguments under "department", and both setupAdapter and every page
 * request dereference it, so it must be set before either runs. Each page comes from DepartmentApi
 * through NetEngine and is wrapped, with its page count and number, in a SimpleSearchResult. After
 * each page the core toggles the empty state from the adapter's total and clears the fragment's
 * loading indicator.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cybezo.api.DepartmentApi;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

public class DepartmentMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    Department department;

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestPage(String keyword, int page) {
                // Queries only this department's users, passing the keyword and page number
                // through unchanged.
                DataTypes.DepartmentContactsBundle bundle = NetEngine.request(DepartmentApi.getDepartmentUsers(department.getId(), keyword, false, page)).execute();
                // The result keeps the keyword, so each page stays tied to the query that produced
                // it.
                SimpleSearchResult searchResult = new SimpleSearchResult(keyword, bundle.users);
                searchResult.setPageCount(bundle.page_count);
                searchResult.setPageNumber(bundle.page_number);
                return searchResult;
            }

            @Override
            protected void onPageLoaded(String keyword, int page, int maxPage) {
                // Uses the adapter's running total rather than this page's size, so a later page
                // that adds nothing still leaves earlier results visible.
                if (getAdapter().getCount() == 0) {
                    setEmptyState(true);
                } else
                    setEmptyState(false);
                DepartmentMemberSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoading(boolean hasResult, boolean isLoadMore) {
                // The indicator is shown only for a first-page request with no results yet;
                // load-more requests leave it alone, and onPageLoaded always hides it.
                if (!hasResult && !isLoadMore)
                    DepartmentMemberSearchFragment.this.setLoading(true);
            }

        };
    }


    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        Context context = getContext();
        DepartmentMemberItemDelegate departmentMemberItemDelegate = new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), false, false) {
        };
        // The department's director is handed to the delegate as its current user.
        departmentMemberItemDelegate.setCurrentUser(department.getDirector());
        adapter.addDelegate(departmentMemberItemDelegate);
    }

    @Override
    public void search(String query) {
        // Each call starts a new search instead of extending the previous one.
        searchCore.newSearch(query);
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must be a serializable Department; otherwise the cast fails here.
        department = (Department) getArguments().getSerializable("department");
    }
}

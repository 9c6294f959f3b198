/*
 * Click handler for the search row of a department member list. A tap opens the contact search of
 * the fragment's search view, whichever item or position was tapped.
 */
package com.cybezo.department.organization;

import android.view.View;

import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.search.contact.ContactType;

class DepartmentMemberListFragmentClosure2 implements ItemClickListener<SearchElement> {
    final DepartmentMemberListFragment fragment;

    DepartmentMemberListFragmentClosure2(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    // The search row opens the colleague search of the hosting activity
    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        this.fragment.getSearchView().openSearch(ContactType.contact);
    }
}

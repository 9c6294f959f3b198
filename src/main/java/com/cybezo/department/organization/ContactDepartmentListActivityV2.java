/*
 * Shows the company colleague list as a single fragment inside a plain container layout, and acts
 * as the search host that the list calls into. On first creation it passes the launching intent's
 * extras to the fragment as its arguments. Opening search goes to the colleague search screen with
 * item selection turned off.
 */
package com.cybezo.department.organization;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.contacts.departmentlist.CompanyColleagueFragment;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;

@Route(path = "/contacts/activity/ContactDepartmentListActivityV2")
public class ContactDepartmentListActivityV2 extends BaseActivity implements IColleagueSearchManageView {
    @Override
    public String getPageName() {
        return ContactDepartmentListActivityV2.class.getSimpleName();
    }

    @Override
    public void openSearch(ContactType type) {
        CybezoRedirector.openColleagueSearch(this, ContactSearchParams.buildByType(type)
                .setSelectable(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            CompanyColleagueFragment fragment = new CompanyColleagueFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }
}

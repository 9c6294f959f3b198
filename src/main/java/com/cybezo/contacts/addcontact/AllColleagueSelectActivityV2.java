/*
 * Adds the "add member" flavour of the shared colleague picker on top of
 * BaseColleagueSelectActivityV2, which owns the selection state, bottom bar and fragment stack.
 * The base onCreate calls onDataLoaded, which opens the SelectedColleagueTabLayout fragment with
 * this screen's selectParams. openSearch lays a selectable contact-search fragment over the whole
 * window. shouldLoadContent configures the action bar and then lets the base hand it to the top
 * fragment.
 */
package com.cybezo.contacts.addcontact;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

@Route(path = "/contacts/activity/AllColleagueSelectActivityV2")
public class AllColleagueSelectActivityV2 extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {
    @Override
    public String getPageName() {
        return AllColleagueSelectActivityV2.class.toString();
    }

    @Override
    public void openSearch(ContactType type) {
        // The search fragment gets the same selectParams object as the tab layout, and it is added
        // over android.R.id.content with a back-stack entry, so pressing back removes only the
        // search layer.
        ContactSearchParams params = ContactSearchParams.buildByType(type).setSelectable(true);
        Fragment fragment = ContactSearchTabFragment.newInstance(params, selectParams);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_bottom_in,
                        R.anim.anim_activity_no_change,
                        R.anim.anim_activity_no_change,
                        R.anim.slide_bottom_out)
                .add(android.R.id.content, fragment, "colleague_search")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean shouldLoadContent() {
        // The action bar is set here before super runs, so that the top fragment in the stack
        // receives a layout manager that already has the cancel button and the add_member title.
        getActionLayoutManager().setParams(ActionLayoutManager.Params
                .builder()
                .backText(getString(R.string.cancel))
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllColleagueSelectActivityV2.this.finish();
                    }
                })
                .title(getString(R.string.add_member))
                .build());
        return super.shouldLoadContent();
    }

    @Override
    public void onDataLoaded() {
        // Department visibility comes from the cached user info and is written into selectParams
        // before the arguments bundle is built, so the opened tab layout sees the current value.
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible();

        FragmentIntent fragmentIntent = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createArguments(selectParams))
                .mode(1);
        getStackManager().openFragment(fragmentIntent);
    }
}

/*
 * Fragment that lets the user pick groups, built on the member-select list base. newInstance
 * builds the argument bundle that onCreate reads back into itemTypedId, allowMultiple and
 * fromCollab. The presenter it creates reads those fields when loading and binding. The host
 * activity doubles as the search manage view used by the search entry row.
 */
package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.model.user.Group;
import com.cybezo.search.common.IColleagueSearchManageView;

public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    IColleagueSearchManageView searchManageView;

    /**
     * Returns only the arguments, under the same keys that onCreate reads.
     */
    public static Bundle newInstance(String itemId, boolean allowMultiple, boolean isCollab) {
        Bundle b = new Bundle();
        b.putString("item_typed_id", itemId);
        b.putBoolean("allowMultiple", allowMultiple);
        b.putBoolean("fromCollab", isCollab);
        return b;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManager) {
        super.onActionLayoutCreated(layoutManager);
        if (layoutManager != null) {
            // Back presses in the action bar are sent to the activity's own back handling. A null
            // layout manager leaves the default.
            layoutManager.setOnBackClickListener(new AtGroupSelectListFragmentV2$1(this));
        }
    }

    @Override
    @NonNull
    public AddMemberPresenter<Group> createPresenter() {
        // The fragment serves as both the page interface and the member-select view of its own
        // presenter.
        return new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(this, this, this);
    }

    /**
     * Defaults hold until onCreate replaces them from the arguments.
     */
    String itemTypedId = null;
    boolean allowMultiple = true;
    boolean fromCollab = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here. A missing allowMultiple key means multi-select, and
        // a missing fromCollab key means false.
        this.itemTypedId = getArguments().getString("item_typed_id");
        this.allowMultiple = getArguments().getBoolean("allowMultiple", true);
        this.fromCollab = getArguments().getBoolean("fromCollab");
        // The host activity has to implement IColleagueSearchManageView, or this cast throws
        // ClassCastException.
        this.searchManageView = (IColleagueSearchManageView) getBaseActivity();
    }
}

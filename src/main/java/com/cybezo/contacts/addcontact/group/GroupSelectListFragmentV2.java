/*
 * Screen that lists groups for selection. onCreate reads allowMultiple from the arguments,
 * createPresenter builds the group presenter with this fragment as its view, and the back button
 * hands off to the activity's back handling. The presenter reads allowMultiple when it binds the
 * adapter, so the argument has to be read before that point.
 */
package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.model.user.Group;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    /**
     * Stays true when no arguments are supplied, and also when the argument key is missing.
     */
    boolean allowMultiple = true;

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutCreated(actionLayoutManager);
        if (actionLayoutManager != null) {
            actionLayoutManager.setOnBackClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is reported to the GrowingIO agent before the back action runs.
                    VdsAgent.onClick(this, v);
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @NonNull
    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The cast needs the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException.
        return new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(this, (BaseActivity) getActivity(), this);
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            allowMultiple = args.getBoolean("allowMultiple", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

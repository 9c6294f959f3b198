/*
 * Shows the current selection as a list where each department, group or contact row has a delete
 * button, and returns the remaining selection when Save is tapped. The adapter gets a search row
 * plus three removable-item delegates that share one delete listener. A delete tap unselects the
 * item in the select manager, and tapping a row marks it selected again. onCreate seeds the select
 * manager with selectedMembers after the base class has run its own onCreate.
 */
package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/contacts/activity/RemoveSelectedListActivity")
public class RemoveSelectedListActivity extends BaseSelectedMemberList {
    @Override
    public String getPageName() {
        return RemoveSelectedListActivity.class.toString();
    }

    @Override
    protected void setupAdapter(ListDelegationAdapter adapter) {
        // The search row at the top of the list opens a member search. The fragment is added over
        // android.R.id.content with a back-stack entry, so Back removes the search and returns to
        // this list. It receives the selected items as they are at the moment of the tap.
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(getSelectManager().getSelectedItems(true),getString(R.string.search_members),true,true), "colleague_selected_remove")
                        .addToBackStack(null)
                        .commit();
            }
        });
        adapter.addDelegate(delegate);
        // One delete listener serves all three removable delegates. A delete tap unselects that
        // user in the select manager, so it leaves the selected items that getUnselectedMembers
        // and the search read.
        OnDeleteButtonClickListener o=new OnDeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClicked(User user) {
                getSelectManager().setSelected(user,false);
            }
        };
        RemoveableDepartmentItemDelegate delegate1 = new RemoveableDepartmentItemDelegate(this);
        delegate1.setDeleteListener(o);
        // Tapping the row body only ever marks the item selected. Unselecting is done solely
        // through the delete button.
        delegate1.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                getSelectManager().setSelected(item, true);
            }
        });
        adapter.addDelegate(delegate1);
        RemoveableGroupItemDelegate delegate2 = new RemoveableGroupItemDelegate(this);
        delegate2.setDeleteListener(o);
        delegate2.setItemClickListener(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, Group item, int position) {
                getSelectManager().setSelected(item, true);
            }
        });
        adapter.addDelegate(delegate2);
        RemoveableContactItemDelegate delegate3 = new RemoveableContactItemDelegate(this);
        delegate3.setDeleteListener(o);
        delegate3.setClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                getSelectManager().setSelected(item, true);
            }

        });
        adapter.addDelegate(delegate3);
    }

    @Override
    public boolean shouldLoadContent() {
        if(getSelectManager()!=null) {
            getSelectManager().size();
        }
        // Rebuilds the action bar. Close finishes with the shared-element transition and then
        // plays the exit animation. Save passes the current selection to finishWithSelection.
        // Returning true lets the content load.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.selected_member))
                .backText(getString(R.string.close)).backClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.playExitAnimation(RemoveSelectedListActivity.this);
                    }
                }).rightText(getString(R.string.save)).rightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithSelection();
            }
        }).build());
        return true;
    }

    @Override
    protected ArrayList<User> getUnselectedMembers() {
        // Returns the items the select manager still holds as selected after any deletes.
        return getSelectManager().getSelectedItems(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs after super.onCreate so the incoming selectedMembers are pushed into the manager.
        // The raw List cast drops the element type so the User list fits the setter.
        super.onCreate(savedInstanceState);
        getSelectManager().setSelectedItems((List)selectedMembers);
    }
}

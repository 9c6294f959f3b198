/*
 * Lists the members passed in, each with a checkbox, and lets the user delete the checked ones
 * after a confirm dialog. createSelectManager builds an empty SelectManager whose listener redraws
 * the list and rebuilds the action bar on every selection change. The incoming users are kept as
 * selectedMembers, and showUsers always displays that list. The Delete action shows the checked
 * count, is disabled at zero, and calls finishWithSelection only after the user confirms.
 */
package com.cybezo.contacts.addcontact;

import android.view.View;
import android.content.DialogInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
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

@Route(path = "/contacts/activity/SelectedMemberListActivity")
public class SelectedMemberListActivity extends BaseSelectedMemberList {
    @Override
    protected SelectManager createSelectManager(ArrayList<User> users) {
        // Every selection change redraws all rows and rebuilds the action bar, so the Delete count
        // and its enabled state follow the checkboxes.
        SelectChangedListener listener=new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                getAdapter().notifyDataSetChanged();
                shouldLoadContent();
            }
        };
        // The manager starts empty, so no row is checked and Delete stays disabled until the user
        // ticks one.
        SelectManager selectManager=new SelectManager<User>();
        selectManager.setListener(listener);
        // selectedMembers must be stored before the listener is fired once by hand. That first
        // call happens before this manager is returned, which is why shouldLoadContent treats a
        // null manager as size 0.
        selectedMembers=users;
        listener.onSelectChanged();
        return selectManager;
    }

    @Override
    public String getPageName() {
        return SelectedMemberListActivity.class.toString();
    }

    @Override
    protected void setupAdapter(ListDelegationAdapter adapter) {
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                // The search receives the full selectedMembers list, not only the checked items,
                // and is added on the back stack over the content.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(selectedMembers,getString(R.string.search_members),false,true), "colleague_selected_edit")
                        .addToBackStack(null)
                        .commit();
            }
        });
        adapter.addDelegate(delegate);
        // Each delegate reads its checked state from the shared select manager and writes changes
        // back to it. This keeps checks intact when notifyDataSetChanged redraws the rows.
        adapter.addDelegate(new DepartmentItemDelegate(getContext(),true,true) {
           @Override
           public void onItemChecked(View view, Department department, int position, boolean isChecked) {
               getSelectManager().setSelected(department, isChecked);
           }

           @Override
           protected boolean isChecked(Department department) {
               return getSelectManager().isSelected(department);
           }
       });
       adapter.addDelegate(new GroupItemDelegate(getContext(),true,true) {
           @Override
           public void onItemChecked(View view, Group group, int position, boolean selected) {
               getSelectManager().setSelected(group, selected);
           }

           @Override
           protected boolean isGroupSelected(Group group) {
               return getSelectManager().isSelected(group);
           
           }
       });
       adapter.addDelegate(new ContactItemDelegate(getContext(),true,true) {
           @Override
           public void onItemChecked(View view, Contact contact, int position, boolean isSelected) {
               getSelectManager().setSelected(contact, isSelected);
           }

           @Override
           protected boolean isChecked(Contact contact) {
               return getSelectManager().isSelected(contact);
           }
       });
    }

    @Override
    protected void showUsers(ArrayList<User> users) {
        // Ignores the list passed in and always shows selectedMembers, the list given to
        // createSelectManager.
        super.showUsers(selectedMembers);
    }

    @Override
    public boolean shouldLoadContent() {
        // Example: three checked rows give the right text delete + "(3)". Zero gives the plain
        // delete text and a disabled button.
        int size=getSelectManager()!=null?getSelectManager().size():0;
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.delete_user))
                .backText(getString(R.string.close)).backClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.playExitAnimation(SelectedMemberListActivity.this);
                    }
                })
                .rightText(getString(R.string.delete) + (size > 0 ? String.format("(%1$d)", size) : ""))
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The positive button is the only path to finishWithSelection. Any other
                        // button just dismisses the dialog and keeps the current checks.
                        SimpleDialogBuilder.builder()
                                .setContent(getString(R.string.confirm_delete_selected)).setOkText(getString(R.string.delete)).setCancelText(getString(R.string.ask_next))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            finishWithSelection();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).build()
                                .show(getSupportFragmentManager(), "sure_delete_selected");

                    }
                }).build());

        // Disables Delete whenever nothing is checked, including before the manager exists.
        getActionLayoutManager().setRightEnabled(size > 0);
        return true;
    }


}

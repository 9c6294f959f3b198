/*
 * Extends the contact search so result rows can be checked. Selection state lives in SelectManager
 * under this fragment. Each delegate asks isSelected and canSelect to draw its check state and
 * sends check events to selectItem. selectItem updates SelectManager, hides the keyboard and
 * redraws the list after a short delay. Contacts are also disabled once the maximum count is
 * reached unless already chosen, and a footer delegate is added on top of the three item
 * delegates.
 */
package com.cybezo.search.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemState;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.proya.R;
import com.cybezo.service.search.BaseSearchableAdapter;

import java.io.Serializable;
import java.util.List;

public class SelectableContactSearchFragment extends ContactSearchFragment {

    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        final Context context = getContext();
        // The contact and group delegates pass allowMultiple from the selection params, while the
        // department delegate always passes true.
        ContactItemDelegate itemDelegate = new ContactItemDelegate(context, true, selectParams.allowMultiple) {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
            }

            @Override
            public void onItemChecked(View view, Contact item, int position, boolean isClick) {
                selectItem(item, isClick);
            }

            @Override
            protected int getItemState(Contact item) {
                // The state is built as bit flags for checked, enabled and disabled. With a
                // maximum of 5 and 5 chosen, an unchosen contact gets the disabled flag. A chosen
                // one does not, so it can still be unchecked.
                int flag = ItemState.setChecked(0, isSelected(item));
                flag = ItemState.setEnabled(flag, canSelect(item));
                List selectedItems = SelectManager.getSelectedItems(SelectableContactSearchFragment.this, false);
                // getSelectedCount returns SelectManager's maximum, so this compares the number
                // chosen against the limit.
                flag = ItemState.setDisabled(flag, selectedItems.size() >= getSelectedCount() && !selectedItems.contains(item));
                return flag;
            }
        };

        itemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openUserContact(getBaseActivity(), item);
            }
        });
        adapter.addDelegate(itemDelegate);


        // Department rows only reflect checked and enabled state, with no limit check like the
        // contact rows have.
        DepartmentItemDelegate departmentItemDelegate = new DepartmentItemDelegate(context, true, true) {

            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), item, false);
            }

            @Override
            public void onItemChecked(View view, Department item, int position, boolean isClick) {
                selectItem(item, isClick);
            }

            @Override
            protected boolean isChecked(Department item) {
                return isSelected(item);
            }

            @Override
            protected boolean isEnabled(Department item) {
                return canSelect(item);
            }
        };
        adapter.addDelegate(departmentItemDelegate);
        GroupItemDelegate groupItemDelegate = new GroupItemDelegate(context, true, selectParams.allowMultiple) {

            @Override
            public void onItemClick(View view, Group item, int position) {
                CybezoRedirector.openGroupMemberList(getBaseActivity(), item);
            }

            @Override
            public void onItemChecked(View view, Group item, int position, boolean isChecked) {
                selectItem(item, isChecked);
            }

            @Override
            protected boolean isGroupSelected(Group item) {
                return isSelected(item);
            }

            @Override
            protected boolean isGroupSelectable(Group item) {
                return canSelect(item);
            }
        };
        adapter.addDelegate(groupItemDelegate);
        // Registered after the item delegates as a fourth row type.
        FooterElementDelegate footerElementDelegate = new FooterElementDelegate(context);
        adapter.addDelegate(footerElementDelegate);
    }

    public void selectItem(Serializable item, boolean isSelected) {
        // Order matters here: record the choice, hide the keyboard, then redraw. Redrawing every
        // row makes each contact re-run getItemState, so reaching or leaving the limit updates the
        // disabled state of other rows too.
        SelectManager.setSelected(this, item, isSelected);
        SystemHelper.hideSoftInput(getView());
        // refresh the item states once the keyboard is gone
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                ((BaseSearchableAdapter) searchCore.getAdapter()).notifyDataSetChanged();
            }
        }, 200L);
    }

    /**
     * 判断是否被选中
     */
    public boolean isSelected(Serializable item) {
        return SelectManager.isSelected(this, item);
    }

    public boolean canSelect(Serializable item) {
        return SelectManager.isSelectable(this, item);
    }

    /**
     * Returns the maximum number allowed, not how many are chosen, and getItemState uses it as the
     * limit.
     */
    public int getSelectedCount() {
        return SelectManager.getMaxCount(this);
    }

}

/*
 * Adapts the department list for selecting members. Member rows are always checkable, the more
 * element's visibility comes from the constructor, and each row's state comes from the subclass's
 * indexOf. The member delegate forwards clicks, check changes and select clicks to three
 * separately settable listeners, and skips any listener that is null.
 */
package com.cybezo.department;

import android.content.Context;
import android.view.View;

import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;

public abstract class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {

    protected abstract int indexOf(Contact contact);

    private boolean moreVisible;

    /**
     * moreVisible is set here, before any delegate exists. Delegates are built later through
     * resetDelegates, so createMemberDelegate sees the value passed to the constructor.
     */
    public DepartmentChildrenAndMembersSelectAdapter(Context context, boolean moreVisible) {
        super(context);
        this.moreVisible = moreVisible;
    }

    public void setCheckedChangeListener(ItemCheckedChangeListener<Contact> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    ItemCheckedChangeListener<Contact> checkedChangeListener;

    public void setDepartmentCheckedChangeListener(ItemCheckedChangeListener<Department> departmentCheckedChangeListener) {
        this.departmentCheckedChangeListener = departmentCheckedChangeListener;
    }

    ItemCheckedChangeListener<Department> departmentCheckedChangeListener;

    @Override
    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        return new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), isCheckable(),
                isMoreVisible()) {
            @Override
            protected int getItemState(Contact data) {
                return indexOf(data);
            }

            @Override
            public void onItemClick(View view, Contact contact, int pos) {
                if (memberClickListener != null)
                    memberClickListener.onItemClick(view, contact, pos);
            }

            @Override
            public void onItemChecked(View view, Contact contact, int pos, boolean isChecked) {
                // A check change is dropped when no listener has been set.
                if (checkedChangeListener != null)
                    checkedChangeListener.onItemChecked(view, contact, pos, isChecked);
            }

            @Override
            public void onItemSelectedClick(View view, Contact contact, int pos) {
                // A select click goes to its own listener, separate from the plain row click
                // handled above.
                if (selectClickListener != null) {
                    selectClickListener.onItemClick(view, contact, pos);
                }
            }
        };
    }


    /**
     * Forces checkable member rows. The value is read when the member delegate is created.
     */
    @Override
    protected boolean isCheckable() {
        return true;
    }

    public void setSelectClickListener(ItemClickListener<Contact> selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    ItemClickListener<Contact> selectClickListener;

    @Override
    protected boolean isMoreVisible() {
        return moreVisible;
    }
}

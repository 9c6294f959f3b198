/*
 * Turns one department's contents into a flat list of Serializable items, each drawn by the
 * delegate registered for its type. Callers store child departments, members, an optional footer
 * and the current department. refresh() rebuilds the whole list through buildItems() and passes it
 * to setItems. setupDelegates, reached through resetDelegates, registers the delegates and must
 * run before setDepartment, which uses the member delegate. Subclasses change behavior through the
 * hooks isCheckable, isMoreVisible, showPath, createMemberDelegate and createTitlePathDelegate.
 */
package com.cybezo.department;

import android.content.Context;
import android.view.View;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.space.delegate.DepartmentItemSimpleDelegate;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.file.space.delegate.PathElement;
import com.cybezo.file.space.delegate.TitlePathDelegate;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndMembersAdapter extends EmptyableListDelegationAdapter<Serializable> {
    protected Context context;
    private DepartmentMemberItemDelegate memberDelegate;
    private DepartmentItemSimpleDelegate departmentDelegate;
    /**
     * Placed before the members only when isMoreVisible() is true and at least one member exists.
     */
    public CommonElement moreElement;
    private final List<Department> departments = new ArrayList<>();
    private final List<Contact> members = new ArrayList<>();
    /**
     * Cleared by setMembers, so a footer added before a new member list is dropped.
     */
    private FooterElement footer;
    protected Department department;
    ItemClickListener<Department> departmentClickListener;
    ItemClickListener<Department> departmentItemListener;
    protected ItemClickListener<Contact> memberClickListener;

    public DepartmentChildrenAndMembersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each registered delegate's click either forwards to a listener, rebuilds the list, or does
     * both.
     */
    protected void setupDelegates(Context context) {
        departmentDelegate = new DepartmentItemSimpleDelegate(context) {
            @Override
            public void onItemClick(View view, Department item, int i) {
                if (departmentClickListener != null)
                    departmentClickListener.onItemClick(view, item, i);
                // Rebuilds the list after the listener has been notified.
                refresh();
            }
        };
        // Built through the overridable factory so subclasses can replace member rows.
        memberDelegate = createMemberDelegate(context);
        addDelegate(departmentDelegate);
        addDelegate(memberDelegate);
        addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement element, int i) {
                refresh();
            }

        });
        addDelegate(new DividerElementDelegate(context));
        TitlePathDelegate pathDelegate = createTitlePathDelegate(context);
        // Path taps go to departmentItemListener, which is separate from departmentClickListener
        // used for department rows.
        pathDelegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department path, int i) {
                if (departmentItemListener != null) departmentItemListener.onItemClick(view, path, i);
            }
        });
        addDelegate(pathDelegate);

    }

    public void setDepartmentClickListener(ItemClickListener<Department> departmentClickListener) {
        this.departmentClickListener = departmentClickListener;
    }


    public void setMoreElement(CommonElement moreElement) {
        this.moreElement = moreElement;
    }

    /**
     * Does not refresh, so the new path appears on the next refresh. Passing a non-null department
     * before setupDelegates has created memberDelegate throws, because memberDelegate is still
     * null.
     */
    public void setDepartment(Department department) {
        this.department = department;
        if (department != null)
            memberDelegate.setCurrentUser(department.getDirector());
    }

    /**
     * Replaces the list without refreshing, unlike setMembers. A null argument leaves the list
     * empty.
     */
    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments != null)
            this.departments.addAll(departments);
    }

    @Override
    public boolean isEmpty() {
        // Counts only departments and members, so a list holding just the search row and path
        // still counts as empty. For example, 0 + 0 = 0 gives true.
        return departments.size() + members.size() <= 0;
    }

    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        // isCheckable() and isMoreVisible() are read once, when the delegate is created, so later
        // changes take effect only after resetDelegates.
        return new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), isCheckable(), isMoreVisible()) {
            @Override
            public void onItemClick(View view, Contact contact, int pos) {
                if (memberClickListener != null)
                    memberClickListener.onItemClick(view, contact, pos);
            }
        };
    }

    public void resetDelegates() {
        setupDelegates(context);
    }

    public void setDepartmentItemListener(ItemClickListener<Department> departmentItemListener) {
        this.departmentItemListener = departmentItemListener;
    }

    public void addFooter(FooterElement footer) {
        this.footer = footer;
        refresh();
    }

    /**
     * The footer is dropped before rebuilding, so a footer must be added again after each new
     * member list.
     */
    public void setMembers(List<Contact> members) {
        this.footer = null;
        this.members.clear();
        if (members != null)
            this.members.addAll(members);
        refresh();
    }

    protected TitlePathDelegate createTitlePathDelegate(Context context) {
        // 34 dp is converted to pixels for the device density before it is passed in.
        return new TitlePathDelegate(context, SystemHelper.dipToPx(context, 34.0F), true, context.getResources().getColor(R.color
                .item_default_background), context.getResources().getColor(R.color.goto_path_clickable_text), context
                .getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
    }

    public void setMemberClickListener(ItemClickListener<Contact> memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    protected boolean isCheckable() {
        return false;
    }

    protected boolean isMoreVisible() {
        return false;
    }

    public void refresh() {
        setItems(buildItems());
    }

    /**
     * Order is search row, path, departments plus divider, optional more element, members, then
     * footer. For example, a set department, 2 departments and 3 members with the more element
     * hidden give [search, path, d1, d2, divider, m1, m2, m3].
     */
    protected List<Serializable> buildItems() {
        ArrayList<Serializable> items = new ArrayList<>();
        items.add(new SearchElement(context.getString(R.string.search_colleagues)));

        if (department != null) {
            List<Department> pathList = new ArrayList<>();
            // If the path lookup throws, the path element is still added with whatever was
            // collected, possibly an empty list.
            try {
                pathList.addAll(department.getPathDepartmentArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.add(new PathElement(pathList, showPath()));
        }
        // A divider follows the departments only when there is at least one department.
        if (departments.size() > 0) {
            items.addAll(departments);
            items.add(new DividerElement());
        }
        if (!members.isEmpty()) {
            if (moreElement != null && isMoreVisible())
                items.add(moreElement);
            items.addAll(members);
        }
        if (footer != null)
            items.add(footer);
        return items;
    }

    /**
     * Passed into the PathElement; subclasses can override it to return false.
     */
    protected boolean showPath() {
        return true;
    }
}

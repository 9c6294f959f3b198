/*
 * Builds one flat list for the view: an optional search row, then the departments followed by a
 * divider when there are any, then the items. Callers fill departments with setDepartments and
 * items with the one-argument setItems, then call buildList to publish the result. addItem then
 * inserts a single item at the front of the item section without rebuilding the whole list.
 */
package com.cybezo.file.space.adapter;

import android.content.Context;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndFoldersAdapter extends EmptyableListDelegationAdapter<Serializable> {
    private final List<Department> departments = new ArrayList<>();
    private final List<BaseItem> items = new ArrayList<>();
    private Context context;
    private boolean hideSearch;

    public DepartmentChildrenAndFoldersAdapter(Context context) {
        this.context = context;
    }


    public void addItem(BaseItem item) {

        List<Serializable> list = getItems();
        // the items are the last section of the list, new ones go to its front
        int cut = list.size() - items.size();
        // Example: a search row, two departments, a divider and three items give a list size of 7,
        // so cut = 4 and the new item lands right after the divider.
        list.add(cut, item);
        items.add(0, item);
        notifyItemInserted(cut);
    }

    public void setDepartments(List<Department> list) {
        departments.clear();
        if (list != null) {
            departments.addAll(list);
        }
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }

    @Override
    public boolean isEmpty() {
        // Only departments and items are counted, so a list holding just the search row and
        // divider still reports empty.
        return departments.size() + items.size() <= 0;
    }

    public void buildList() {
        List list = new ArrayList();
        if (!hideSearch) {
            list.add(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        }
        if (departments.size() > 0) {
            list.addAll(departments);
            list.add(new DividerElement());
        }
        list.addAll(items);
        // This is the base class's two-argument overload, not the one-argument method below that
        // only fills the item store.
        setItems(list, true);
    }

    /**
     * Only replaces the stored items; nothing is shown until buildList runs.
     */
    public void setItems(List<? extends BaseItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }
}

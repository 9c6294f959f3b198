/*
 * Frequently-used delegate for department bookmarks. It keeps the parent's swipe menu, inflates a
 * DepartmentSpaceHolderV2 instead of the common row, and lets that holder bind the bookmark and
 * take the shared divider.
 */
package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * 常用列表：部门书签项
 */
public class BookMarkDepartmentDelegate extends BookMarkCommonItemDelegate {

    public BookMarkDepartmentDelegate(Context context) {
        super(context, BookMarkType.department);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new DepartmentSpaceHolderV2(LayoutInflater.from(context).inflate(R.layout.department_item_v2, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        // The cast holds because createItemHolder above builds this type and the parent passes the
        // wrapped holder back here.
        DepartmentSpaceHolderV2 departmentHolder = (DepartmentSpaceHolderV2) holder;
        departmentHolder.bindBookMark(item, false);
        departmentHolder.setDrawable(divider);
    }
}

/*
 * Shows department rows that each carry a delete button, for a list where entries can be removed.
 * The delegate inflates a row layout with a close control, sends taps on that control to a delete
 * callback and taps on the rest of the row to an item-click callback. Both callbacks come in
 * through setters after construction. They are read from the fields when a tap happens, not when
 * the row is bound, so they only need to be set before the first tap.
 */
package com.cybezo.contacts.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.holder.DepartmentItemHolderV2;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;

import java.util.List;

public class RemoveableDepartmentItemDelegate extends DepartmentItemDelegate {
    OnDeleteButtonClickListener deleteListener;
    ItemClickListener<Department> itemClickListener;
    private BasePageInterface page;

    /**
     * The page is kept so that onCreateViewHolder can inflate rows with the page's context.
     */
    public RemoveableDepartmentItemDelegate(BasePageInterface page) {
        super(page.getContext(),false, false);
        this.page = page;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every holder made here is a DepartmentItemHolderV2, so the instanceof check in
        // onBindViewHolder passes for all of them.
        return new DepartmentItemHolderV2(LayoutInflater.from(page.getContext()).inflate(R.layout.department_item_v2_with_close, parent, false));
    }

    public void setDeleteListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final Department department, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The listener is attached again on each bind so that a recycled holder deletes the
        // department it now shows, not the one it showed before.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteButtonClicked(department);
            }
        });
        if (holder instanceof DepartmentItemHolderV2) {
            ((DepartmentItemHolderV2)holder).bindDepartmentClickable(department, divider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time and is passed on unchanged.
                    itemClickListener.onItemClick(v, department, position);
                }
            });
        }
    }
}

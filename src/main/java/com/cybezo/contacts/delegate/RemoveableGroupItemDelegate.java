/*
 * Shows group rows that each carry a delete button, using the contact row layout with a close
 * control. Taps on the close control go to a delete callback, and taps on the rest of the row go
 * to an item-click callback. Both callbacks are set after construction and are read from their
 * fields only when a tap happens. Each bind re-wires the listeners to the group being bound.
 */
package com.cybezo.contacts.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Group;
import com.cybezo.proya.R;

import java.util.List;

public class RemoveableGroupItemDelegate extends GroupItemDelegate{

    OnDeleteButtonClickListener deleteListener;
    ItemClickListener<Group> itemClickListener;
    private BasePageInterface page;

    /**
     * The page's context is used both by the superclass and for inflating rows.
     */
    public RemoveableGroupItemDelegate(BasePageInterface page) {
        super(page.getContext(),false, false);
        this.page = page;
    }

    public void setDeleteListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener<Group> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder is always a ContactItemHolderV2, so the row-binding branch in
        // onBindViewHolder runs for every holder created here.
        return new ContactItemHolderV2(LayoutInflater.from(page.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final Group group, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The listener is set on each bind because recycled holders would otherwise keep the group
        // from an earlier bind.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteButtonClicked(group);
            }
        });
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindGroupReadOnly(group, normalDivider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, group, position);
                }
            });
        }
    }
}

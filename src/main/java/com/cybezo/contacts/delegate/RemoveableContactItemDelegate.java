/*
 * Shows contacts as read-only rows with a delete button, using the contact delegate with selection
 * and checkbox turned off. Its own binding replaces the parent's, so the parent's tap routing is
 * not installed. Instead, the delete button reports to deleteListener and the row's click target
 * reports to clickListener; both listeners are supplied through setters.
 */
package com.cybezo.contacts.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

import java.util.List;

public class RemoveableContactItemDelegate extends ContactItemDelegate {
    private BasePageInterface page;

    public RemoveableContactItemDelegate(BasePageInterface page) {
        // Passing neither selectable nor checkbox also selects the parent's plain divider.
        super(page.getContext(), false, false);
        this.page = page;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(page.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
    }

    /**
     * Both listeners are invoked without a null check, so they must be set before any row can be
     * clicked.
     */
    OnDeleteButtonClickListener deleteListener;
    ItemClickListener<Contact> clickListener;

    public void setDeleteListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setClickListener(ItemClickListener<Contact> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final Contact contact, final int position, @NonNull final RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The delete button is looked up in the row on each bind, which relies on the with-close
        // layout inflated in onCreateViewHolder.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDeleteButtonClicked(contact);
            }
        });
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindContactReadOnly(contact, false, divider, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, contact, position);
                }
            });
        }

    }
}

/*
 * Displays GroupContact items in the same ContactItemHolderV2 row layout used for contacts,
 * read-only and with the plain contact divider. It installs no click listeners of its own.
 */
package com.cybezo.contacts.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.GroupContact;
import com.cybezo.proya.R;

import java.util.List;

public class GroupContactItemDelegate extends ListAdapterDelegate<GroupContact> {
    private Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    public GroupContactItemDelegate(Context context) {
        this.context = context;
        // The divider is resolved once here and shared by every bound row.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    @Override
    protected Class<GroupContact> getItemClass() {
        return GroupContact.class;
    }


    private final Drawable divider;

    @Override
    protected void onBindViewHolder(@NonNull GroupContact contact, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Holders of any other type are left unbound.
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindGroupContact(contact, false, divider);
        }
    }
}

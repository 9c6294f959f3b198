/*
 * Binds Contact items into ContactItemHolderV2 rows for a list adapter, in a mode fixed at
 * construction: plain display, selectable with a checkbox, or selectable without one. A row's
 * state flags come from getItemState, which combines the overridable isChecked and isEnabled. Row
 * taps are routed by that state to the onItemClick hook, to onItemChecked with the toggled state,
 * or to the registered item click listener. Subclasses supply the selection state and react
 * through those hooks.
 */
package com.cybezo.contacts.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.base.item.ItemState;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

import java.util.List;

public class ContactItemDelegate extends ListAdapterDelegate<Contact> implements ItemCheckedChangeListener<Contact> {
    private Context context;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }


    boolean selectable;
    boolean showCheckbox;

    public ContactItemDelegate(Context context, boolean selectable, boolean showCheckbox) {
        this.context = context;
        this.selectable = selectable;
        this.showCheckbox = showCheckbox;
        // The select-style divider is used only when rows are both selectable and show a checkbox;
        // any other combination gets the plain divider.
        divider = ContextCompat.getDrawable(context, (selectable && showCheckbox) ? R.drawable.item_divider_contact_select_v2 : R.drawable.item_divider_contact_v2);
    }


    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    /**
     * By default a row is never checked and always enabled; subclasses override these two methods
     * to feed getItemState.
     */
    @Deprecated
    protected boolean isChecked(Contact itemData) {
        return false;
    }

    @Deprecated
    protected boolean isEnabled(Contact data) {
        return true;
    }

    /**
     * Starts from an empty flag set (0) and adds the checked bit, then the enabled bit. With the
     * defaults a row is therefore enabled and unchecked.
     */
    protected int getItemState(Contact contact) {
        return ItemState.setEnabled(ItemState.setChecked(0, isChecked(contact)), isEnabled(contact));
    }

    protected final Drawable divider;


    @Override
    public void onItemChecked(View holder, Contact item, int position, boolean checked) {
    }

    public void onItemClick(View itemView, Contact itemData, int position) {

    }

    @Override
    protected void onBindViewHolder(@NonNull final Contact contact, final int position, @NonNull final RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            // In selectable mode the holder's own click target forwards to the registered item
            // click listener, if one is set.
            if (selectable) {
                ((ContactItemHolderV2) holder).bindContact(contact, divider, getItemState(contact), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClickListener<Contact> clickListener = getItemClickListener();
                        if (clickListener != null) {
                            clickListener.onItemClick(v, contact, position);
                        }
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindContactInfo(contact, false, divider);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabled rows go to the onItemClick hook instead of toggling. Selectable
                    // rows flip the checkbox view, when it is shown, and report the new state.
                    // Plain rows use the registered listener.
                    if (ItemState.isDisabled(getItemState(contact))) {
                        onItemClick(v, contact, position);
                    } else if (selectable) {
                        // The new state is the negation of what getItemState reports now: an
                        // unchecked row reports checked = true. The stored selection changes only
                        // if onItemChecked updates it.
                        boolean isChecked = ItemState.isChecked(getItemState(contact));
                        if (showCheckbox) {
                            ((ContactItemHolderV2) holder).setChecked(!isChecked);
                        }
                        onItemChecked(v, contact, position, !isChecked);
                    } else {
                        if (getItemClickListener() != null) {
                            getItemClickListener().onItemClick(v, contact, position);
                        }
                    }
                }
            });
            ((ContactItemHolderV2) holder).setCheckBoxVisible(showCheckbox);
        }
    }
}

/*
 * Renders Contact rows of a department member list with ContactItemHolderV2 and routes taps by
 * mode. Each bind compares the contact with the current user info and with the user set through
 * setCurrentUser to flag the row as current or owner. It then binds either a stateful multi-select
 * row or a plain manager row. Checked state comes from getItemState, which returns 0 here. That
 * method, onItemChecked, onItemClick and onItemSelectedClick are empty or fixed in this class, so
 * subclasses give them meaning.
 */
package com.cybezo.file.space.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.base.item.ItemState;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DepartmentMemberItemDelegate extends ListAdapterDelegate<Contact> implements ItemCheckedChangeListener<Contact>
        , ItemClickListener<Contact> {
    /**
     * Chosen once in the constructor: checkable lists use the select-style divider, others the
     * plain contact divider.
     */
    private final Drawable dividerDrawable;
    private Context context;

    private UserInfo currentUserInfo;
    boolean multiSelect;
    boolean checkable;
    private User currentUser;

    public DepartmentMemberItemDelegate(Context context, UserInfo userInfo, boolean multiSelect, boolean checkable) {
        this.context = context;
        this.currentUserInfo = userInfo;
        this.multiSelect = multiSelect;
        this.checkable = checkable;
        Resources resources = context.getResources();
        dividerDrawable = ResourcesCompat.getDrawable(resources
                , checkable ? R.drawable.item_divider_contact_select_v2 : R.drawable.item_divider_contact_v2, resources.newTheme());
    }

    /**
     * Returns 0 for every contact here; the checked box and the tap routing below are derived from
     * whatever a subclass returns through ItemState.isChecked.
     */
    protected int getItemState(Contact item) {
        return 0;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    @Override
    public void onItemChecked(View v, Contact item, int position, boolean state) {
    }

    @Override
    protected void onBindViewHolder(@NonNull Contact item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        int itemState = getItemState(item);
        // The UserInfo and User objects are compared with a Contact, so these flags depend on how
        // those classes define equals.
        boolean isCurrent = currentUserInfo != null && currentUserInfo.equals(item);
        boolean isOwner = currentUser != null && currentUser.equals(item);
        if (holder instanceof ContactItemHolderV2) {
            // Multi-select rows receive the item state and an extra listener that calls
            // onItemClick; other rows use bindManagerContact with no state.
            if (multiSelect) {
                ((ContactItemHolderV2) holder).bindContactWithState(item, isCurrent, isOwner, dividerDrawable, itemState, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemClick(v, item, position);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindManagerContact(item, isCurrent, isOwner, dividerDrawable);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A row already checked goes only to onItemSelectedClick, with no toggle and
                    // no onItemClick.
                    if (ItemState.isChecked(getItemState(item))) {
                        onItemSelectedClick(v, item, position);
                        return;
                    }
                    if (multiSelect) {
                        // The state is read again; given the early return above, an unchanged
                        // state means selected is false, so onItemChecked receives true and a
                        // checkable holder is ticked.
                        int itemState = getItemState(item);
                        boolean selected = ItemState.isChecked(itemState);
                        onItemChecked(v, item, position, !selected);
                        if (checkable) {
                            ((ContactItemHolderV2) holder).setChecked(!selected);
                        }
                    } else {
                        onItemClick(v, item, position);
                    }
                }
            });
            ContactItemHolderV2 holder1 = (ContactItemHolderV2) holder;
            // Checked state and checkbox visibility are reapplied on every bind because a recycled
            // holder keeps the previous contact's values.
            holder1.setChecked(ItemState.isChecked(getItemState(item)));
            holder1.setCheckBoxVisible(checkable);
        }
    }

    /**
     * Hook for taps on a row that is already checked; empty here.
     */
    public void onItemSelectedClick(View v, Contact item, int position) {

    }

    @Override
    public void onItemClick(View v, Contact item, int position) {

    }

    /**
     * Rows pick up the new owner only when they are next bound.
     */
    public void setCurrentUser(User mOwnerInfo) {
        this.currentUser = mOwnerInfo;
    }
}

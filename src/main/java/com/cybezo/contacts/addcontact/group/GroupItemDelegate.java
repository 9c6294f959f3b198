/*
 * List delegate that draws Group items with ContactItemHolderV2. It uses either a plain layout or
 * one with checkbox state and a selection divider, chosen by the canSelect flag. Row clicks go
 * through GroupItemDelegate$2, which reports toggles to onItemChecked. Selection state and click
 * handling are hooks that do nothing by default, and subclasses override them.
 */
package com.cybezo.contacts.addcontact.group;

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
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.Group;
import com.cybezo.proya.R;

import java.util.List;

public class GroupItemDelegate extends ListAdapterDelegate<Group> implements ItemCheckedChangeListener<Group>, ItemClickListener<Group> {
    private Context context;
    /**
     * Both dividers are loaded once in the constructor and reused for every row. The
     * selected-style one is used in checkbox mode.
     */
    final protected Drawable normalDivider;
    final protected Drawable selectedDivider;
    /**
     * When true, a row click also flips the checkbox right away, not only reports the change.
     */
    boolean selectOnClick;

    /**
     * Set from canSelect. It picks the checkbox layout and allows row clicks to toggle selection.
     */
    boolean showCheckBox;

    public GroupItemDelegate(Context context, boolean canSelect, boolean selectOnClick) {
        this.context = context;
        this.showCheckBox = canSelect;
        this.selectOnClick = selectOnClick;
        Resources res = context.getResources();
        // Each drawable is resolved against a fresh theme from the same resources.
        normalDivider = ResourcesCompat.getDrawable(res, R.drawable.item_divider_contact_v2, res.newTheme());
        selectedDivider = ResourcesCompat.getDrawable(res, R.drawable.item_divider_contact_select_v2, res.newTheme());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Group> getItemClass() {
        return Group.class;
    }

    @Override
    protected void onBindViewHolder(@NonNull Group group, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Holders of other types are left unbound.
        if (holder instanceof ContactItemHolderV2) {
            if (showCheckBox) {
                ((ContactItemHolderV2) holder).bindGroupWithState(group, selectedDivider, isGroupSelected(group), isGroupSelectable(group), new GroupItemDelegate$1(this, group, position));
            } else {
                ((ContactItemHolderV2) holder).bindGroup(group, normalDivider);
            }
            // The row click handler is set in both modes but acts only when showCheckBox is true.
            holder.itemView.setOnClickListener(new GroupItemDelegate$2(this, group, holder, position));
        }
    }

    /**
     * Empty hook that subclasses override to record selection changes.
     */
    @Override
    public void onItemChecked(View itemView, Group data, int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(View v, Group data, int position) {

    }

    /**
     * The default treats no group as selected and every group as selectable, so subclasses
     * override these to show real state.
     */
    protected boolean isGroupSelected(Group group) {
        return false;
    }

    protected boolean isGroupSelectable(Group group) {
        return true;
    }
}

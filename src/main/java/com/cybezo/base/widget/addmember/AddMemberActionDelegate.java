/*
 * Adapter delegate for the add and delete entries in the member grid. It inflates
 * add_member_action_item into an AddMemberActionDelegate$Holder and binds each MenuItemBean to it.
 * AddMemberFragment registers it after the user delegate and gives it AddMemberFragment$5 as click
 * listener, which dispatches on the entry's text.
 */
package com.cybezo.base.widget.addmember;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class AddMemberActionDelegate extends ListAdapterDelegate<MenuItemBean> {

    private Context context;

    public AddMemberActionDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AddMemberActionDelegate$Holder(this, LayoutInflater.from(context).inflate(R.layout.add_member_action_item, parent, false));
    }

    @Override
    protected Class getItemClass() {
        // Returns MenuItemBean.class, the item type this delegate is registered for.
        return MenuItemBean.class;
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuItemBean item,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        ((AddMemberActionDelegate$Holder) holder).bind(item);
    }
}

/*
 * Adapter delegate for member cells. It accepts any User item, inflates add_member_item and binds
 * each item through its holder with the current deletable flag and a new AddMemberUserDelegate$1
 * for the delete mark. setDeletable only changes the flag, so visible cells change once they are
 * rebound, as AddMemberFragment.onStop forces with notifyDataSetChanged.
 */
package com.cybezo.base.widget.addmember;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.User;

import java.util.List;

public class AddMemberUserDelegate extends ListAdapterDelegate<User> {

  private Context context;
  /**
   * Receives delete-mark taps through AddMemberUserDelegate$1; while it is null, those taps are
   * ignored.
   */
  ItemClickListener<User> itemClickListener;

  private boolean deletable = false;

  public AddMemberUserDelegate(Context context) {
    this.context = context;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return new AddMemberUserDelegate$Holder(this, LayoutInflater.from(context).inflate(R.layout.add_member_item, parent, false));
  }

  public void setItemClickListener(ItemClickListener<User> clickListener) {
    itemClickListener = clickListener;
  }

  @Override
  protected void onBindViewHolder(@NonNull User item,
      final int position,
      @NonNull RecyclerView.ViewHolder holder,
      @NonNull List<Object> payloads) {
    ((AddMemberUserDelegate$Holder) holder).bind(item, deletable, new AddMemberUserDelegate$1(this, item, position));
  }

  public void setDeletable(boolean deletable) {
    this.deletable = deletable;
  }

  @Override public boolean isForViewType(@NonNull Object item) {
    return item instanceof User;
  }
}

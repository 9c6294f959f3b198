/*
 * Holds one menu entry cell of the member grid and draws it. bind sets the entry's icon resource
 * and dims the cell when the entry is disabled. Instances come only from
 * AddMemberActionDelegate.onCreateViewHolder.
 */
package com.cybezo.base.widget.addmember;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;

class AddMemberActionDelegate$Holder extends RecyclerView.ViewHolder {

  final AddMemberActionDelegate delegate;
  private ImageView imageView;
  private TextView nameView;

  public AddMemberActionDelegate$Holder(AddMemberActionDelegate delegate, View itemView) {
    super(itemView);
    this.delegate = delegate;
    imageView = (ImageView) itemView.findViewById(R.id.image);
    nameView = (TextView) itemView.findViewById(R.id.name);
  }

  public void bind(MenuItemBean menuItemBean) {
    imageView.setImageResource(menuItemBean.ImageResNormal);
    // Enabled entries are drawn fully opaque and disabled ones at 0.5 alpha.
    imageView.setAlpha(menuItemBean.enable ? 1.0f : 0.5f);
  }
}

/*
 * Holds one member cell and draws it from a User. The head image depends on the member's type, the
 * name comes from getName, and a delete mark shows only when the delegate's deletable flag is set.
 * AddMemberUserDelegate creates it and calls bind with that flag and the listener for the mark.
 */
package com.cybezo.base.widget.addmember;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

class AddMemberUserDelegate$Holder extends RecyclerView.ViewHolder {

  final AddMemberUserDelegate delegate;
  private ImageView imageView;
  private TextView imageText;
  private TextView nameView;
  private View deleteView;

  public AddMemberUserDelegate$Holder(AddMemberUserDelegate delegate, View itemView) {
    super(itemView);
    this.delegate = delegate;
    ViewBinder.bind(this, itemView);
    imageView = (ImageView) itemView.findViewById(R.id.image);
    imageText = (TextView) itemView.findViewById(R.id.image_text);
    nameView = (TextView) itemView.findViewById(R.id.name);
    deleteView = itemView.findViewById(R.id.delete_image);
  }

  public void bind(User user, boolean deletable, View.OnClickListener deleteClickListener) {
    // Groups and departments get a fixed placeholder drawable; every other User gets its own head,
    // with the checked state passed as false.
    if (user instanceof Group) {
      UserItemHolderTools.showPlaceholderHead(imageView, imageText, R.drawable.vector_circle_group);
    } else if (user instanceof Department) {
      UserItemHolderTools.showPlaceholderHead(imageView, imageText,
          R.drawable.vector_circle_department);
    } else {
      UserItemHolderTools.bindUserHeadChecked(imageView, imageText, user, false);
    }
    nameView.setText(user.getName());
    deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
    // The listener is replaced on every bind, so a recycled cell reports the user it now shows.
    deleteView.setOnClickListener(deleteClickListener);
  }
}

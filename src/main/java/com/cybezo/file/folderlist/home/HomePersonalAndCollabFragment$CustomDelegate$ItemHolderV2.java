/*
 * Shows one space row: a name line, an info line and an icon, plus a divider drawable. The
 * delegate creates it around an inflated item view, calls bind with the texts and icon, then
 * setDivider, and ListDividerItemDecoration asks it for that drawable.
 */
package com.cybezo.file.folderlist.home;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;

class HomePersonalAndCollabFragment$CustomDelegate$ItemHolderV2
  extends RecyclerView.ViewHolder
  implements ListDividerItemDecoration.DividerOperateInterface
{
  /**
   * Stays null until setDivider is called, so getDividerDrawable returns null before the first
   * bind.
   */
  private Drawable divider;
  final HomePersonalAndCollabFragment$CustomDelegate delegate;
  private TextView nameView;
  private TextView infoView;
  private ImageView iconView;
  
  public HomePersonalAndCollabFragment$CustomDelegate$ItemHolderV2(HomePersonalAndCollabFragment$CustomDelegate delegate, View view)
  {
    super(view);
    this.delegate = delegate;
    this.nameView = ((TextView)view.findViewById(R.id.depart_name));
    this.infoView = ((TextView)view.findViewById(R.id.depart_info));
    this.iconView = ((ImageView)view.findViewById(R.id.company_icon));
  }
  
  @Override
  public Drawable getDividerDrawable(int position)
  {
    // The position is ignored, so every row gets whichever drawable was last set on this holder.
    return this.divider;
  }
  
  public void setDivider(Drawable divider)
  {
    this.divider = divider;
  }
  
  /**
   * Each view is checked for null because the layout can be swapped through the delegate's
   * setLayoutRes and may lack some of these ids; the info line is forced visible (0 is
   * View.VISIBLE) even when info is an empty string.
   */
  public void bind(String name, String info, int iconRes)
  {
    if (this.nameView != null) {
      this.nameView.setText(name);
    }
    if (this.infoView != null)
    {
      this.infoView.setText(info);
      this.infoView.setVisibility(0);
    }
    if (this.iconView != null) {
      this.iconView.setImageResource(iconRes);
    }
  }
}

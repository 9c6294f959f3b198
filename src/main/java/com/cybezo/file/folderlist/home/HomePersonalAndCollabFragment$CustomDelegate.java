/*
 * Adapter delegate that turns each SpaceType into a swipeable row. onCreateViewHolder wraps an
 * ItemHolderV2 in a SwipeViewHolder. onBindViewHolder builds one swipe menu item whose label
 * depends on the bookmark mark, picks the info text and icon from the space type, its item count
 * and the fragment's loading flag, and passes them to the holder's bind. Menu taps go to
 * menuClickListener, which the fragment sets before rows are bound.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;

import java.util.List;

public class HomePersonalAndCollabFragment$CustomDelegate
  extends ListAdapterDelegate<SpaceType>
{
  /**
   * Read when a swipe menu item is tapped, not when it is bound, so a listener set later still
   * takes effect on rows already shown.
   */
  OnSwipeMenuClickListener<SpaceType> menuClickListener;
  /**
   * Gives access to the fragment's loading flag, which decides whether an empty count shows the
   * loading text or the empty text.
   */
  final HomePersonalAndCollabFragment fragment;
  
  @LayoutRes
  private int layoutRes = R.layout.folder_home_common_item;
  
  private boolean swipeEnabled = true;
  private Context context;
  private Drawable divider;
  
  HomePersonalAndCollabFragment$CustomDelegate(HomePersonalAndCollabFragment fragment, Context context)
  {
    super();
    this.fragment = fragment;
    this.context = context;
    // Loaded once and shared by every holder this delegate binds.
    this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
  }
  
  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
  {
    // layoutRes is read here, so setLayoutRes only affects holders created after it is called.
    return new SwipeViewHolder(this.context, parent, new HomePersonalAndCollabFragment$CustomDelegate$ItemHolderV2(this, LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false)));
  }
  
  public void setLayoutRes(int layoutRes)
  {
    this.layoutRes = layoutRes;
  }
  
  public void setMenuClickListener(OnSwipeMenuClickListener<SpaceType> menuClickListener)
  {
    this.menuClickListener = menuClickListener;
  }
  
  @Override
  protected void onBindViewHolder(@NonNull final SpaceType spaceType, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads)
  {
    SwipeViewHolder swipeViewHolder = (SwipeViewHolder) viewHolder;
    // Stays 0 when the type is neither personal nor collab; such a row still binds its name, with
    // empty info.
    int iconRes = 0;
    if (this.swipeEnabled) {
      String menuText;
      // The single menu item toggles: a marked space offers removal from common use, an unmarked
      // one offers adding.
      if (spaceType.isMarked()) {
        menuText = this.context.getString(R.string.delete_common_use);
      } else {
        menuText = this.context.getString(R.string.set_as_common_use);
      }
      swipeViewHolder.setMenuItems(new MenuItemBean[] { new MenuItemBean(menuText).setTextColor(ContextCompat.getColor(this.context, R.color.white)).setBgColor(ContextCompat.getColor(this.context, R.color.swipe_button_bg_common_use)) });
      swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>()
      {
        @Override
        public void onItemClick(View view, MenuItemBean bean, int itemPosition)
        {
          if (menuClickListener != null) {
            // The listener gets the menu text and the bound space; the position argument is always
            // 0, and the fragment looks only at the space.
            menuClickListener.onMenuClick(view, bean.text, spaceType, 0);
          }
        }
      });
    }
    // Set on every bind, including when disabled, so a recycled holder does not keep an earlier
    // state.
    swipeViewHolder.setSwipeEnabled(this.swipeEnabled);
    // wrappedHolder is the ItemHolderV2 passed in onCreateViewHolder; the null check covers a
    // holder whose wrapped holder is missing.
    HomePersonalAndCollabFragment$CustomDelegate$ItemHolderV2 itemHolder = (HomePersonalAndCollabFragment$CustomDelegate$ItemHolderV2) swipeViewHolder.wrappedHolder;
    if (itemHolder != null)
    {
      String info = "";
      String name = ItemHolderTools.getSpaceName(this.context, spaceType);
      if (SpaceType.Type.personal_space.name().equals(spaceType.type))
      {
        // With loading true and a count of 0, the row shows the loading text. A count of 3 formats
        // the file-count string with 3. With loading false, a count of 0 or less shows the empty
        // text.
        int itemCount = spaceType.getItemCount();
        if (this.fragment.loading && itemCount <= 0) {
          info = this.context.getString(R.string.loading_1_with_ending);
        } else if (itemCount > 0) {
          if (itemCount > 0) {
            info = this.context.getString(R.string.folder_file_counts, itemCount);
          }
        } else {
          info = this.context.getString(R.string.folder_file_empty);
        }
        iconRes = R.drawable.vector_item_icon_internal_personal;
      }
      else if (SpaceType.Type.collab_space.name().equals(spaceType.type))
      {
        // Same three cases as the personal branch, using the folder count and folder-empty
        // strings.
        int itemCount = spaceType.getItemCount();
        if (this.fragment.loading && itemCount <= 0) {
          info = this.context.getString(R.string.loading_1_with_ending);
        } else if (itemCount > 0) {
          if (itemCount > 0) {
            info = this.context.getString(R.string.folder_counts, itemCount);
          }
        } else {
          info = this.context.getString(R.string.folder_empty);
        }
        iconRes = R.drawable.vector_item_icon_internal_cooperation;
      }
      itemHolder.bind(name, info, iconRes);
      // The divider is set after bind on every pass, so getDividerDrawable sees it once this row
      // is drawn.
      itemHolder.setDivider(this.divider);
    }
  }
  
  public void setSwipeEnabled(boolean swipeEnabled)
  {
    this.swipeEnabled = swipeEnabled;
  }
}

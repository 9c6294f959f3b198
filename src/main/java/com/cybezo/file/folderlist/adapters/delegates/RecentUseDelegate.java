/*
 * Binds RecentItem entries into swipeable rows built from a RecentInfoHolder wrapped in a
 * SwipeViewHolder. Each bind rebuilds the swipe menu from the item's frequently-used flag and
 * share permission, then fills the row and its offline status. The current user is read once, in
 * the constructor, and every bind uses it for the offline status.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.file.folderlist.holder.RecentInfoHolder;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RecentUseDelegate extends ListAdapterDelegate<RecentItem> {
    private Context context;
    private UserInfo currentUser;
    private Drawable divider;

    protected OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener;

    ItemClickListener<RecentItem> itemClickListener;

    public RecentUseDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        // The user is taken once here, so every row bound by this delegate uses this snapshot.
        currentUser = SettingProvider.getContact(context);
    }

    private List<MenuItemBean> createMenuItems(RecentItem data, int position) {
        List<MenuItemBean> result = new ArrayList<>();
        // The first button's label depends on is_frequently_used: delete from common use when it
        // is set, set as common use otherwise.
        result.add(new MenuItemBean(context.getString(data.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use))
                           .setTextColor(ContextCompat.getColor(context, R.color.white))
                           .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
        final FileItem fileItem = data.getFileItem();
        // Without share permission the menu holds only the common-use button. With permission a
        // share button is added as the second button, and it keeps that slot even when sharing is
        // forbidden; only its text turns to the disabled color.
        if (PermissionsManager.canShare(fileItem.parsePermissions())) {
            result.add(new MenuItemBean(context.getString(R.string.share))
                               .setTextColor(ContextCompat.getColor(context, fileItem.isShareForbidden() ?
                                                                              R.color.swipe_button_text_disable : R.color.swipe_button_text))
                               .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recent_item, parent, false);
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(itemView));
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setItemClickListener(ItemClickListener<RecentItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final RecentItem item, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // The menu is rebuilt on each bind because both its label and its length depend on the
        // item.
        swipeViewHolder.updateMenuButtons(createMenuItems(item, position));
        if (this.swipeMenuClickListener != null)
            swipeViewHolder.bindMenuClickListener(item, this.swipeMenuClickListener);

        RecentInfoHolder recentHolder = (RecentInfoHolder) swipeViewHolder.wrappedHolder;
        recentHolder.bindRecent(item);
        // A fresh OfflineRunnable is made for each bind, tied to this item's file and to the
        // holder's download tag view.
        recentHolder.bindOfflineStatus(item.getFileItem(), currentUser, new OfflineRunnable(item.getFileItem(), recentHolder.downloadTagView, context));
        recentHolder.setClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps made before setItemClickListener is called are ignored.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, item, position);
            }
        });
        recentHolder.setDivider(divider);
    }
}

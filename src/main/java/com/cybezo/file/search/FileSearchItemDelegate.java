package com.cybezo.file.search;

import android.content.Context;
import android.content.res.Resources;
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
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class FileSearchItemDelegate extends ListAdapterDelegate<SearchItem> {
    private Context context;

    private Drawable dividerDrawable;
    private UserInfo userInfo;

    public FileSearchItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        userInfo = SettingProvider.getContact(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context,parent,new FileSearchInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_search_item,
                parent, false)));
    }

    @Override
    protected Class getItemClass() {
        return SearchItem.class;
    }

    protected List<MenuItemBean> buildMenuItems(SearchItem item, int position) {
        List<MenuItemBean> items = new ArrayList<>();
        Resources resources = context.getResources();
        BaseItem baseItem = item.getItem();
        items.add(new MenuItemBean(context.getString(baseItem.is_frequently_used() ?
                R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)));
        if (PermissionsManager.canShare(baseItem.parsePermissions())) {
            items.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context,
                            (baseItem.isShareForbidden() ?
                                    R.color.swipe_button_text_disable : R.color.swipe_button_text)))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return items;
    }

    protected OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener;


    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    ItemClickListener<SearchItem> itemClickListener;


    public void setItemClickListener(ItemClickListener<SearchItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final SearchItem item, final int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        SwipeViewHolder holder = (SwipeViewHolder) viewHolder;
        holder.updateMenuButtons(buildMenuItems(item, i));
        if (swipeMenuClickListener != null) {
            holder.bindMenuClickListener(item, swipeMenuClickListener);
        }
        FileSearchInfoHolder holderReal = (FileSearchInfoHolder) holder.wrappedHolder;
        holderReal.bindSearchItem(item);
        if (!item.getItem().isFolder()) {
            holderReal.bindDownloadTag(item.getItem(), userInfo,
                    new OfflineRunnable((FileItem) item.getItem(), holderReal.downloadTagView, context));
        } else {
            holderReal.downloadTagView.setTag(item);
            holderReal.downloadTagView.setVisibility(View.GONE);
        }
        holderReal.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, i);
            }
        });
        holderReal.setDivider(dividerDrawable);
    }
}

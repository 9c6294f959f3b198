/*
 * Renders the file rows of a collection in one of two modes, fixed at construction by
 * isOriginator. Originator rows show a thumbnail and item info, and enable the more button only
 * when PermissionsManager.canDeleteItems allows it. Participant rows show a file-type icon with
 * size and time, and supply a divider drawable. isForViewType accepts every CollectionItem,
 * onCreateViewHolder chooses the layout by mode, and onBindViewHolder attaches the optional row
 * listener before bindItem fills the row.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.proya.R;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionItemDelegate extends ListAdapterDelegate<CollectionItem> {
    Context context;
    /**
     * This value never changes after construction, and it selects the layout, the divider and the
     * binding branch together, so all three stay consistent.
     */
    boolean isOriginator;
    ItemClickListener<CollectionItem> itemClickListener;
    View.OnClickListener clickListener;
    /**
     * The divider is loaded only in participant mode and stays null for originators, which matches
     * what getDividerDrawable returns in each mode.
     */
    protected Drawable divider;

    public CollectionItemDelegate(Context context, boolean isOriginator) {
        this.context = context;
        this.isOriginator = isOriginator;
        if (!isOriginator) {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (isOriginator) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_originator_collection_file, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_participant_collection_file, parent, false));
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectionItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder vh = (ViewHolder) holder;
        // One listener is shared by all rows and receives only the clicked view, not the item or
        // its position.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        vh.bindItem(item, position);
    }

    public void setItemClickListener(ItemClickListener<CollectionItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CollectionItem;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(id = R.id.iv_thumb)
        private ImageView ivThumb;
        @ViewBind(id = R.id.tv_name)
        private TextView tvName;
        @ViewBind(id = R.id.tv_date)
        private TextView tvDate;
        @ViewBind(id = R.id.item_more)
        private ImageView ivMore;
        private View itemView;


        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            this.itemView = itemView;
        }

        @Override
        public Drawable getDividerDrawable(int viewType) {
            if (!isOriginator)
                return divider;
            else return null;
        }

        public void bindItem(final CollectionItem item, final int position) {
            ItemHolderTools.setItemName(context, item.item, tvName);
            if (isOriginator) {
                ItemHolderTools.setItemThumbnail(context, item.item, ivThumb, false);
                // A deleted item gets a dimmed (0.3 alpha), disabled more button, a removed-file
                // message in place of its info, and a non-clickable row. The return then skips the
                // permission check below.
                if (item.isDeleted()) {
                    ivMore.setAlpha(0.3f);
                    ivMore.setEnabled(false);
                    tvDate.setText(context.getString(R.string.file_has_been_removed_or_deleted));
                    itemView.setClickable(false);
                    return;

                } else {
                    ItemHolderTools.setItemInfo(context, item.item, tvDate, PermissionsManager.hasNoPermission(item.item));
                }

                // canDeleteItems takes a list, so the single item is wrapped in a one-element
                // list.
                List list = new ArrayList<>();
                list.add(item.item);
                if (!PermissionsManager.canDeleteItems(context, list) || item.isDeleted()) {
                    itemView.setClickable(false);
                    ivMore.setEnabled(false);
                    ivMore.setAlpha(0.3f);
                } else {
                    // Clickability, enabled state and alpha are all set on both branches because
                    // holders are recycled. Without this, a row reused from a disabled item would
                    // stay dimmed.
                    itemView.setClickable(true);
                    ivMore.setEnabled(true);
                    ivMore.setAlpha(1f);
                    // The more-button callback captures the item and its position as they were at
                    // bind time.
                    if (itemClickListener != null)
                        ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onItemClick(v, item, position);
                            }
                        });

                }
            } else {
                // Participant rows get a static icon chosen from the file type, which is derived
                // from the item's name alone.
                int resId = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(item.item.getName()));
                // Any display started on this recycled view through ImageLoaderHelper is cancelled
                // before the static icon is set.
                ImageLoaderHelper.getInstance(context).cancelDisplay(ivThumb);
                ivThumb.setImageResource(resId);
                StringBuilder builder = new StringBuilder();
                builder.append(SystemHelper.formatFileSize(item.item.size));

                // The time suffix uses the modification time when it is nonzero. Otherwise it uses
                // a creation time when item.item.created_at is nonzero. When both are zero, the
                // line shows only the formatted size.
                if (item.item.modified_at != 0) {
                    builder.append(", ").append(TimeUtils.formatTime(context.getResources(), item.item.modified_at));
                } else if (item.item.created_at != 0) {
                    builder.append(", ").append(TimeUtils.formatTime(context.getResources(), item.created_at));
                }
                tvDate.setText(builder.toString());
            }
        }


    }

}

/*
 * Binds upload records as rows of a RecyclerView file list, each wrapped in a swipeable holder.
 * Rows whose upload has succeeded show the uploaded file's info, get a two-button swipe menu and
 * forward taps on the more button to the item click listener. Other rows show upload progress,
 * with buttons that cancel, pause or re-enqueue the record through the shared UploadHelper
 * instance. The click listeners should be set before rows are bound, since each bind reads them.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.transfer.holder.UploadRecordHolder;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

import java.util.ArrayList;
import java.util.List;

public class FileListUploadDelegate extends ListAdapterDelegate<NewUploadRecord> {
    private Context context;
    private Drawable dividerDrawable;

    /**
     * Package-private so the inner holder can read it when the more button is tapped; it must be
     * set before that tap on a succeeded row, since the call has no null check.
     */
    ItemClickListener<BaseItem> itemClickListener;
    private OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;

    public FileListUploadDelegate(Context context) {
        this.context = context;
        // Loaded once here and handed to every row in onBindViewHolder, so all rows share one
        // drawable.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false);
        // onBindViewHolder casts the wrapper's wrappedHolder back to FileUploadViewHolder, so the
        // inner holder created here must stay of that type.
        return new SwipeViewHolder(context, parent, new FileUploadViewHolder(context, mView));
    }

    class FileUploadViewHolder extends BaseItemHolder {

        private ViewSwitcher switcher;
        private FileInfoHolder fileInfoHolder;
        private UploadRecordHolder uploadRecordHolder;
        private NewUploadRecord record;

        public FileUploadViewHolder(Context context, View itemView) {
            super(itemView);
            // Child 0 of the switcher shows upload progress and child 1 shows file info; both
            // sub-holders look up their views in the same row view.
            switcher = (ViewSwitcher) itemView.findViewById(R.id.switcher);
            fileInfoHolder = new FileInfoHolder(context, itemView);
            uploadRecordHolder = new UploadRecordHolder(context, itemView);
        }

        /**
         * Rebinding replaces the listeners, and the position captured here is the one passed to
         * the item click listener.
         */
        private void bindRecord(final NewUploadRecord record, final int position) {
            this.record = record;
            if (record.getState().equals(UploadState.succeed)) {
                fileInfoHolder.bindItem(record.fileItem);
                switcher.setDisplayedChild(1);
                fileInfoHolder.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(view, record.fileItem, position);
                    }
                });
            } else {
                // A record whose state is not succeeded is shown by its progress view, with cancel
                // and pause or resume actions.
                uploadRecordHolder.bind(record);
                uploadRecordHolder.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UploadHelper.instance.cancelRecord(record);
                    }
                });
                uploadRecordHolder.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resume a paused or failed upload; pause one that is still running
                        if (UploadState.isFinished(record.getState()) && !UploadState.isWaitingForNet(record.getState())) {
                            if ((UploadState.isPaused(record.getState()) || UploadState.isFailed(record.getState())) && !UploadState.isWaitingForNet(record.getState())) {
                                UploadHelper.instance.enqueueRecord(record);
                                return;
                            }
                        } else {
                            UploadHelper.instance.pauseRecord(record);
                        }
                    }
                });
                switcher.setDisplayedChild(0);
            }
        }


    }

    /**
     * The order matters: index 0 is the common-use toggle and index 1 is share. The first label
     * follows is_frequently_used, so true gives delete_common_use and false gives
     * set_as_common_use.
     */
    protected List<MenuItemBean> createMenuItems(BaseItem item) {
        List<MenuItemBean> menuBeens = new ArrayList<>();
        //第一个按钮是常用
        @ColorInt int white = context.getResources().getColor(R.color.white);
        @ColorInt int swipe_button_bg_common_use = context.getResources().getColor(R.color.swipe_button_bg_common_use);
        @ColorInt int swipe_button_bg_share = context.getResources().getColor(R.color.swipe_button_bg_share);
        menuBeens.add(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(white)
                .setBgColor(swipe_button_bg_common_use)
        );
        //第二个按钮是分享
        menuBeens.add(new MenuItemBean(context.getString(R.string.share))
                .setTextColor(white).setBgColor(swipe_button_bg_share));

        return menuBeens;
    }

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull NewUploadRecord item, int position, @NonNull RecyclerView.ViewHolder origHolder, @NonNull List<Object> payloads) {
        // Safe only because onCreateViewHolder always returns a SwipeViewHolder.
        SwipeViewHolder holder = (SwipeViewHolder) origHolder;
        // Only succeeded records get swipe buttons, built from their file item; other records call
        // setMenuItems with no arguments. The menu listener is bound only when one has been set.
        if (item.getState().equals(UploadState.succeed)) {
            holder.updateMenuButtons(createMenuItems(item.fileItem));
            if (swipeMenuClickListener != null)
                holder.bindMenuClickListener(item.fileItem, swipeMenuClickListener);
        } else holder.setMenuItems();
        ((FileUploadViewHolder) holder.wrappedHolder).bindRecord(item, position);
        ((FileUploadViewHolder) holder.wrappedHolder).setDivider(dividerDrawable);
    }

}

/*
 * Shows the upload records of a collection as list rows and sends taps on them to the upload
 * helper. The delegate accepts CollectionUploadRecord items, inflates one row layout for each
 * holder and binds every record through ViewHolder.bind. Each row holds a ViewSwitcher. Records in
 * the succeeded state show the uploaded file's icon, size and time. All other records show the
 * upload view, whose close and state buttons cancel, pause or requeue the record through
 * CollectionUploadHelper. Taps on the whole row go to an optional listener set from outside.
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
import android.widget.ViewSwitcher;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.transfer.holder.CollectionUploadHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.process.collection.upload.CollectionUploadHelper;
import com.cybezo.proya.R;

import java.util.List;

public class CollectionUploadItemDelegate extends ListAdapterDelegate<CollectionUploadRecord> {

    protected Context context;
    protected Drawable divider;
    /**
     * Receives taps on whole rows, and while it is null those taps do nothing. It is read at click
     * time, so setting it after rows already exist still takes effect.
     */
    private ItemClickListener<CollectionUploadRecord> optionClickListener;

    public CollectionUploadItemDelegate(Context context) {
        this.context = context;
        // Loaded once in the constructor and handed to every bound row, so all rows share one
        // Drawable.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectionUploadRecord item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder collectionHolder = (ViewHolder) holder;
        collectionHolder.bind(item);
        collectionHolder.setDivider(divider);
    }

    public void setOptionClickListener(ItemClickListener<CollectionUploadRecord> optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CollectionUploadRecord;
    }

    class ViewHolder extends BaseItemHolder {
        private FileInfoHolder fileInfoHolder;
        private CollectionUploadHolder uploadHolder;
        private ViewSwitcher switcher;
        /**
         * The record last bound to this holder. The row click listener reads it at tap time, so
         * after recycling it reports the new record rather than the one bound when the listener
         * was made.
         */
        private CollectionUploadRecord record;

        public ViewHolder(View itemView) {
            super(itemView);
            switcher = (ViewSwitcher) itemView.findViewById(R.id.switcher);
            fileInfoHolder = new FileInfoHolder(context, itemView);
            uploadHolder = new CollectionUploadHolder(context, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionClickListener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves made after
                        // binding.
                        optionClickListener.onItemClick(v, record, getAdapterPosition());
                    }
                }
            });
        }

        private void loadIcon(ImageView view, FileItem fileItem) {
            int thumb = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(fileItem.getName()));
            // Any image display still attached to this recycled view is cancelled first, so a load
            // started for an earlier row should not replace the type icon set next.
            ImageLoaderHelper.getInstance(context).cancelDisplay(view);
            view.setImageResource(thumb);
        }

        private void bindSizeAndTime(TextView infoView, FileItem fileItem) {
            String desText;
            // A deleted file, or one with no positive creation time, gets the removed message
            // instead of a size and date.
            if (fileItem.is_deleted() || fileItem.created_at <= 0) {
                desText = context.getString(R.string.file_has_been_removed_or_deleted);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(SystemHelper.formatFileSize(fileItem.size));
                // Example: with a size and a nonzero modified_at the text reads "<size>, <modified
                // time>". With modified_at at 0 the creation time is used instead, and it is
                // positive on this branch.
                if (fileItem.modified_at != 0) {
                    builder.append(", ").append(TimeUtils.formatTime(context.getResources(), fileItem.modified_at));
                } else if (fileItem.created_at != 0) {
                    builder.append(", ").append(TimeUtils.formatTime(context.getResources(), fileItem.created_at));
                }
                desText = builder.toString();
            }
            infoView.setText(desText);
        }

        private void bind(final CollectionUploadRecord record) {
            this.record = record;
            setDivider(divider);
            setClickable(false);
            // Succeeded uploads show the finished file in switcher child 1 and hide the more
            // button. Every other state falls through to the upload view in child 0.
            if (record.getState().equals(UploadState.succeed)) {
                fileInfoHolder.bindItemDetails(record.fileItem, false, true, true);
                loadIcon(fileInfoHolder.thumbView, record.fileItem);
                bindSizeAndTime(fileInfoHolder.dateView, record.fileItem);
                setMoreVisible(false);
                switcher.setDisplayedChild(1);
            } else {
                uploadHolder.bind(record);
                // New listeners are attached on each bind and capture this bind's record, so the
                // buttons on a recycled row act on the record it now shows.
                uploadHolder.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectionUploadHelper.INSTANCE.cancelRecord(record);
                    }
                });
                uploadHolder.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfinished or waiting uploads are paused; paused or failed ones are queued again
                        if (UploadState.isFinished(record.getState()) && !UploadState.isWaitingForNet(record.getState())) {
                            if ((UploadState.isPaused(record.getState()) || UploadState.isFailed(record.getState()))
                                    && !UploadState.isWaitingForNet(record.getState())) {
                                CollectionUploadHelper.INSTANCE.enqueueRecord(record);
                            }
                        } else {
                            CollectionUploadHelper.INSTANCE.pauseRecord(record);
                        }
                    }
                });
                switcher.setDisplayedChild(0);
            }
        }

    }
}

/*
 * Holds the views of one file or folder row in a review's file list. It binds the name and a
 * thumbnail or type icon, and it writes status tips into the date line. bind always clears the
 * divider, so the caller sets the wanted divider after binding. The review id is kept so
 * thumbnails are requested in the context of that review.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.proya.R;
import com.cybezo.service.permission.PermissionsManager;

public class ReviewFileInfoHolder extends BaseItemHolder {
    public BaseItem item;
    public TextView nameView;
    public TextView contentView;
    public TextView dateView;
    public ImageView thumbnail;
    public Context context;

    /**
     * Passed with every thumbnail request so the image is fetched for this review.
     */
    public long reviewId;

    public ReviewFileInfoHolder(Context context, View itemView, long reviewId) {
        super(itemView);
        this.context = context;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.album_thumb);
        this.nameView = (TextView) itemView.findViewById(R.id.album_name);
        this.contentView = (TextView) itemView.findViewById(R.id.album_content);
        this.dateView = (TextView) itemView.findViewById(R.id.album_date);
        this.reviewId = reviewId;
    }

    /**
     * Each view lookup may be null when the layout lacks that id, so every writer checks before
     * use.
     */
    public void showCompletedTip() {
        if (dateView != null)
            dateView.setText(context.getString(R.string.tips_completed_review_file));
    }

    /**
     * A null item still resets the divider but leaves the old name and thumbnail in place. Items
     * that are neither files nor folders get only their name.
     */
    public void bind(BaseItem item) {
        this.item = item;
        if (item != null) {
            if (nameView != null)
                nameView.setText(item.name);
            if (item instanceof FileItem)
                bindFile((FileItem) item);
            else if (item instanceof FolderItem)
                bindFolder((FolderItem) item);
        }
        // Clears the divider on every bind; ReviewFileItemDelegate sets its own divider right
        // after this call.
        showDivider(false);
    }

    protected void bindFile(FileItem file) {
        if (thumbnail != null) {
            String key = file.getFile_version_key();
            String thumbKey = file.isSmall_thumbnail_generated() ? file.getFile_version_key() : key;
            int resId = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(file));
            // Files that support thumbnails load a small image_64 preview and pass the type icon
            // id along with it; other files show only the icon.
            if (FileIconUtils.supportsThumbnail(context, file))
                ImageLoaderHelper.getInstance(context).displayReviewThumbnail(thumbnail, thumbKey, file.id, reviewId, PreviewType.Category.image_64, resId);
            else {
                // Cancelling the pending load first stops an image requested for an earlier item
                // from landing in this recycled row after the icon is set.
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
                thumbnail.setImageResource(resId);
            }
        }
    }

    protected void bindFolder(FolderItem folder) {
        if (thumbnail != null) {
            int resId = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(folder));
            // Folders never load a preview, but a load may still be pending from a file that used
            // this row before, so it is cancelled first.
            ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
            thumbnail.setImageResource(resId);
        }
    }

    public void showDivider(boolean show) {
        // Only hiding does anything; passing true leaves the current divider as it is.
        if (!show)
            setDivider(null);
    }

    public void showNoPermissionTip() {
        if (dateView != null)
            dateView.setText(context.getString(R.string.tips_nopermission_review_file));

    }

    /**
     * Replaces the date line with the item's info text, flagged by whether the user lacks
     * permission on it, and makes the line visible again.
     */
    public void showPermissionInfo(BaseItem item) {
        if (dateView != null) {
            ItemHolderTools.setItemInfo(context, item, dateView, PermissionsManager.hasNoPermission(item));
            dateView.setVisibility(View.VISIBLE);
        }
    }
}

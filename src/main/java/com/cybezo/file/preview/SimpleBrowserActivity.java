/*
 * Preview screen in simple mode that adapts the base preview browser for review files and for
 * specific file versions. onCreate reads review_id, FileOriginVersion and review_item from the
 * intent extras before the base onCreate runs, and feeds the converted items to onItemsUpdated.
 * These fields then decide which load request is built and whether a picture under review uses the
 * thumbnail grid adapter. They also decide whether the title gets a version badge and whether the
 * base onPageReady runs.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.file.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.widget.view.DrawableBackgroundSpan;

public class SimpleBrowserActivity extends PreviewBrowserActivity {
    /**
     * Positive only when launched for a review; it is -1 when the extras lack review_id and 0 when
     * there are no extras, and both count as no review.
     */
    long reviewId;
    DataTypes.FileVersion fileVersion;
    private ReviewFileItem reviewItem;

    @Override
    protected RecyclerView.Adapter createPreviewAdapter(Context context, FileItem fileItem, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener clickListener) {
        // Only picture files under a review get the thumbnail grid, which is filled with all of
        // itemManager's items.
        if (reviewId > 0 && CybezoFileCache.isPictureItem(fileItem)) {
            PreviewThumbGridAdapter adapter = new PreviewThumbGridAdapter(context, imageSize, reviewId, clickListener);
            adapter.setItems(itemManager.getItems());
            return adapter;
        }
        return super.createPreviewAdapter(context, fileItem, imageSize, clickListener);
    }

    @Override
    protected LoadPreviewRequest createLoadRequest(FileItem fileItem) {
        // Four cases: with neither a review nor a version the base request is used; a version
        // only, a review only, or both set the matching builder options.
        if (reviewId <= 0) {
            if (fileVersion == null) {
                return super.createLoadRequest(fileItem);
            }
            return new LoadPreviewRequest.Builder(fileItem).setFileVersion(fileVersion).build();
        } else {
            if (fileVersion != null) {
                return new LoadPreviewRequest.Builder(fileItem).setReviewId(reviewId).setFileVersion(fileVersion).build();
            }
            return new LoadPreviewRequest.Builder(fileItem).setReviewId(reviewId).build();
        }

    }

    @Override
    protected void setTitle(String title, int position, int count) {
        ActionLayoutManager manager = getActionLayoutManager();
        String versionTitle;
        DrawableBackgroundSpan span;
        SpannableString spannableTitle;
        // Version badge: with a version of 3 and the title "a.png", the text becomes "V3 a.png"
        // and the background span covers only "V3", indexes 0 to 2.
        if (fileVersion != null) {
            versionTitle = "V" + fileVersion.version;
            span = new DrawableBackgroundSpan.Config(getContext()).setPaddingHorizontal(15).setPaddingVertical(2).build();
            spannableTitle = new SpannableString(versionTitle + " " + title);
            spannableTitle.setSpan(span, 0, versionTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            manager.setTitle(spannableTitle);
        } else if (reviewItem != null && !reviewItem.isYiqixie()) {
            versionTitle = "V" + reviewItem.version;
            span = new DrawableBackgroundSpan.Config(getContext()).setPaddingHorizontal(15).setPaddingVertical(2).build();
            spannableTitle = new SpannableString(versionTitle + " " + title);
            spannableTitle.setSpan(span, 0, versionTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            manager.setTitle(spannableTitle);
        } else {
            super.setTitle(title, position, count);
        }
    }

    @Override
    protected void applyFlag(boolean updatePreviewUiStatus) {
        // Ignores the argument and always passes false for updatePreviewUiStatus.
        super.applyFlag(false);
    }

    @Override
    public void onUpdateFinished(FileItem item) {
        refreshPreview();
    }

    @Override
    protected void onPageReady() {
        // Skips the base page-ready handling whenever a review or a specific version is shown.
        if (reviewId > 0) {
            return;
        } else if (fileVersion != null) {
            return;
        }
        super.onPageReady();
    }

    @Override
    protected boolean isSimpleMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and items pushed before super.onCreate, so these fields are already set
        // by the time the base class setup runs.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            reviewId = args.getLong("review_id", -1);
            fileVersion = (DataTypes.FileVersion) args.getSerializable("FileOriginVersion");
            reviewItem = (ReviewFileItem) args.getSerializable("review_item");
        }
        if (fileVersion != null) {
            onItemsUpdated(fileVersion.convertItem());
        }
        // When both extras are present, both conversions go to onItemsUpdated, with the review
        // item second.
        if (reviewItem != null) {
            onItemsUpdated(reviewItem.convertToReviewFileItem());
        }
        super.onCreate(savedInstanceState);
    }
}

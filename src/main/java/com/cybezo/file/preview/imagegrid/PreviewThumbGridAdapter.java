/*
 * Supplies a RecyclerView with fixed-size thumbnail cells for a list of files. Each new holder's
 * image is resized to the given ImageSize, and binding hides the page number, shows a loading
 * drawable and asks ImageLoaderHelper for the thumbnail keyed by the file's version key, id and
 * sourceId. The load callbacks switch the scale type so the placeholder stays centered and a
 * loaded bitmap fills the cell; setItems swaps the whole list and refreshes.
 */
package com.cybezo.file.preview.imagegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.file.R;
import com.cybezo.image.ImageSize;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class PreviewThumbGridAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {
    protected Context context;
    private LayoutInflater inflater;
    private PreviewItemViewHolder.OnItemClickListener listener;

    private ArrayList<FileItem> items = new ArrayList<>();
    private ImageSize imageSize;

    /**
     * -1 is used when the three-argument constructor is called without a source id.
     */
    private long sourceId = -1;

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener listener) {
        this(context, imageSize, -1, listener);
    }

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, long sourceId, PreviewItemViewHolder.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.imageSize = imageSize;
        this.sourceId = sourceId;
        inflater = LayoutInflater.from(context);
    }

    public PreviewItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the root's layout_* attributes, so the layout manager
        // supplies its params; the image is then forced to imageSize, e.g. 200 by 300 for every
        // cell.
        View view = inflater.inflate(R.layout.preview_image_pager_item_layout, null, false);
        PreviewItemViewHolder holder = new PreviewItemViewHolder(view, listener);
        ViewGroup.LayoutParams layoutParams = holder.pageImage.getLayoutParams();
        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        holder.pageImage.setLayoutParams(layoutParams);
        return holder;
    }

    public void bindHolder(PreviewItemViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.pageNumber.setVisibility(View.GONE);
        // The placeholder is set before loading so a recycled holder does not show the previous
        // item's bitmap.
        holder.pageImage.setImageResource(R.drawable.vector_preview_loading);
        ImageLoaderHelper.getInstance(context).displayThumbnail(holder.pageImage,
                item.getFile_version_key(),
                item.getId(),
                sourceId,
                R.drawable.vector_preview_loading,
                new ImageLoadingListener<Bitmap>() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // CENTER keeps the placeholder or error drawable at its natural size
                        // instead of stretching it.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);

                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // CENTER_CROP fills the cell with the bitmap and crops whatever overflows
                        // the fixed size.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    // A cancelled load leaves whichever scale type was last set.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }


    public void setItems(ArrayList<FileItem> items) {
        // The list is kept by reference and may be null, which getItemCount treats as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

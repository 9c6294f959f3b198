/*
 * Holds the page image and page number of one thumbnail cell of a RecyclerView. It reports taps on
 * the cell to an optional listener, together with the cell's position.
 */
package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;

/**
 * 预览缩略图（图片、PDF 页）的一格
 */
public class PreviewItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView pageImage;
    public final TextView pageNumber;

    public PreviewItemViewHolder(View itemView, final OnItemClickListener listener) {
        super(itemView);
        pageImage = (ImageView) itemView.findViewById(R.id.page_image);
        pageNumber = (TextView) itemView.findViewById(R.id.page_number);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows item moves. It can be
                // NO_POSITION (-1) during a layout change.
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    public void setImageSize(int width, int height) {
        // Reuses the image's existing layout params, so the view must already have them from its
        // inflated layout.
        ViewGroup.LayoutParams layoutParams = pageImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        pageImage.setLayoutParams(layoutParams);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

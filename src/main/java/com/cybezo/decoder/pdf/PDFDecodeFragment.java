package com.cybezo.decoder.pdf;

import android.support.v7.widget.RecyclerView;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * PDF 解码器基类
 */

public abstract class PDFDecodeFragment extends PreviewableFragment {
    /**
     * Default does nothing. Fragments with page controls override it.
     */
    public void setControlsVisible(boolean visible) {

    }

    /**
     * Create grid view adapter
     * @param listener item click listener
     * @param previewItemWidth the preview item width
     * @param previewItemHeight the preview item height
     * @return the grid view adapter
     */
    public  RecyclerView.Adapter createAdapter(PreviewItemViewHolder.OnItemClickListener listener, int previewItemWidth, int previewItemHeight) {
        // By default there is no page grid, so callers must handle null.
        return null;
    }
}

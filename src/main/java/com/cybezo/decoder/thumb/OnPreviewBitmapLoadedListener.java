package com.cybezo.decoder.thumb;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told when a page thumbnail has been rendered into its view
 */
public interface OnPreviewBitmapLoadedListener {
    /**
     * Gives the page index, the view now showing it, and the bitmap drawn into that view.
     */
    void onBitmapLoaded(int pageIndex, ImageView imageView, Bitmap bitmap);
}

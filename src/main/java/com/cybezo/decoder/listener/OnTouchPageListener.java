/*
 * Page tap callback; long press and chrome state have default bodies, so implementers need only
 * onPageTap.
 */
package com.cybezo.decoder.listener;

import android.net.Uri;
import android.view.View;

/**
 * 预览页面的点击、长按回调
 */
public interface OnTouchPageListener {
    void onPageTap(View view);

    default void onPageLongPress(View view, String path, Uri uri) {
    }

    default boolean isChromeHidden() {
        return false;
    }
}

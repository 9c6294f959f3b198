package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

/**
 * Told of a single tap on the document
 */
public interface OnTapListener {
    boolean onTap(MotionEvent e);
}

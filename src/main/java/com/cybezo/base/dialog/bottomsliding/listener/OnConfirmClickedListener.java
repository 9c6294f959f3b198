/*
 * Called with the tapped view when a confirm control is clicked.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

public interface OnConfirmClickedListener {
    void onConfirmClicked(View view);
}

/*
 * Called with the tapped view when a cancel control is clicked.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

public interface OnCancelClickedListener {
    void onCancelClicked(View view);
}

/*
 * Dismiss callback that calls dismiss on the owning TipPopwindow's PopupWindow through its
 * package-visible field.
 */
package com.cyvelix.view;

import android.widget.PopupWindow;

class TipPopwindow$1 implements PopupWindow.OnDismissListener {
    final TipPopwindow tipPopwindow;

    TipPopwindow$1(TipPopwindow tipPopwindow) {
        this.tipPopwindow = tipPopwindow;
    }

    @Override
    public void onDismiss() {
        tipPopwindow.popupWindow.dismiss();
    }
}

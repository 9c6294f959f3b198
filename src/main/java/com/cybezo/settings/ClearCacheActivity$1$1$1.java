/*
 * Runs on the UI thread once clearing finishes: it shows the finish toast and, if the size view
 * exists, writes the recomputed cacheSize into it, passing the no_limited string as the default
 * text.
 */
package com.cybezo.settings;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.utils.Utils;
import com.cybezo.proya.R;

class ClearCacheActivity$1$1$1 implements Runnable {
    final ClearCacheActivity$1$1 task;

    ClearCacheActivity$1$1$1(ClearCacheActivity$1$1 task) {
        this.task = task;
    }

    @Override
    public void run() {
        MessageToast.showToastText(this.task.listener.activity, this.task.listener.activity.getString(R.string.cache_clear_finish));
        if(this.task.listener.activity.cacheSizeView != null) {
            this.task.listener.activity.cacheSizeView.setText(Utils.formatSizeOrDefault(this.task.listener.activity.cacheSize, this.task.listener.activity.getString(R.string.no_limited)));
        }

    }
}

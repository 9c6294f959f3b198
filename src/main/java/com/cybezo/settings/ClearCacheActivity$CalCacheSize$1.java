/*
 * Main-thread step of the initial size calculation. It formats the activity's cacheSize into the
 * size view, with the no_limited string as the default, and does nothing if the view is missing.
 */
package com.cybezo.settings;

import com.cybezo.ext.utils.Utils;
import com.cybezo.proya.R;

class ClearCacheActivity$CalCacheSize$1 implements Runnable {
    final ClearCacheActivity$CalCacheSize task;

    ClearCacheActivity$CalCacheSize$1(ClearCacheActivity$CalCacheSize task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(this.task.activity.cacheSizeView != null) {
            this.task.activity.cacheSizeView.setText(Utils.formatSizeOrDefault(this.task.activity.cacheSize, this.task.activity.getString(R.string.no_limited)));
        }

    }
}

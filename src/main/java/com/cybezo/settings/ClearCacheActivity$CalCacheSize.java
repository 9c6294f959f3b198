/*
 * Computes the cache size when the screen opens and stores it in the activity's shared cacheSize
 * field. onResult then posts ClearCacheActivity$CalCacheSize$1 to the UI thread to show it, unless
 * the activity is finishing.
 */
package com.cybezo.settings;

import com.cybezo.model.filecache.CybezoFileCache;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class ClearCacheActivity$CalCacheSize extends BaseProcessable {
    final ClearCacheActivity activity;

    ClearCacheActivity$CalCacheSize(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object process(ProcessParam processParam) {
        // On failure cacheSize keeps its previous value, which is 0 on a first open because the
        // field starts at 0.
        try {
            this.activity.cacheSize = CybezoFileCache.calcCacheSize(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.valueOf(true);
    }

    @Override
    protected void onResult(ProcessParam processParam, Object result) {
        if(!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new ClearCacheActivity$CalCacheSize$1(this));
        }

    }
}

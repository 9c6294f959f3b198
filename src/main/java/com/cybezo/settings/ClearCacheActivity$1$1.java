/*
 * Background work started by the clear-cache click. process deletes the cache directory and every
 * RepresentationInfo record, then recomputes the activity's shared cacheSize. onResult passes the
 * display update to ClearCacheActivity$1$1$1 on the main thread.
 */
package com.cybezo.settings;

import com.zenverel.core.CoreData;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.RepresentationInfo;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class ClearCacheActivity$1$1 extends BaseProcessable {
    final ClearCacheActivity$1 listener;

    ClearCacheActivity$1$1(ClearCacheActivity$1 listener) {
        this.listener = listener;
    }

    @Override
    protected Object process(ProcessParam processParam) {
        CybezoFileCache.cleanCacheDir(false);
        CoreData.getInstance().getDao(RepresentationInfo.class).deleteAll();

        // If the size calculation throws, cacheSize keeps its earlier value and the task still
        // returns true.
        try {
            this.listener.activity.cacheSize = CybezoFileCache.calcCacheSize(this.listener.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.valueOf(true);
    }

    @Override
    protected void onResult(ProcessParam processParam, Object result) {
        // Skips the toast and view update while the activity is closing.
        if(!this.listener.activity.isFinishing()) {
            this.listener.activity.runOnUiThread(new ClearCacheActivity$1$1$1(this));
        }

    }
}

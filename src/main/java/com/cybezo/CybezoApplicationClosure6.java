/*
 * A processable task whose process step clears the file cache directory by calling
 * cleanCacheDir(true) and returns null; onResult is empty, so nothing follows the cleanup.
 */
package com.cybezo;

import android.support.annotation.NonNull;

import com.cybezo.model.filecache.CybezoFileCache;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class CybezoApplicationClosure6 extends BaseProcessable {
    final CybezoApplication app;

    CybezoApplicationClosure6( CybezoApplication app ) {
        super();
        this.app = app;
    }

    @Override
    protected Object process( ProcessParam param ) {
        CybezoFileCache.cleanCacheDir( true );
        return null;
    }

    @Override
    protected void onResult( ProcessParam param, @NonNull Object result ) {
    }
}

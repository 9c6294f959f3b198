/*
 * Backs a Storage with the platform's private SharedPreferences file named after the storage. The
 * preferences field stays null until init runs, so every read or write inherited from Storage must
 * come after init.
 */
package com.cybezo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cybezo.storage.processor.IJsonProcessor;

public class SpStorage extends Storage{

    private SharedPreferences preferences;

    @Override
    @NonNull
    protected SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        preferences = context.getSharedPreferences(getStorageName(), Context.MODE_PRIVATE);
    }

    SpStorage(@NonNull StorageInfo info, @NonNull IJsonProcessor processor) {
        super(info, processor);
    }
}

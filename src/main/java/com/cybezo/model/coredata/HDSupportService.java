/*
 * Static helpers over the HDSupport table keyed by URL: hasHDSupport tests whether a row exists
 * for a URL, replace upserts one row, and remove deletes it.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.HDSupport;

public class HDSupportService {
    public static boolean hasHDSupport(String url) {
        return CoreData.getInstance().getDao(HDSupport.class).queryByKey(url) != null;
    }

    public static void remove(String url) {
        CoreData.getInstance().getDao(HDSupport.class).deleteByKey(url);
    }

    public static void replace(HDSupport hdSupport) {
        CoreData.getInstance().getDao(HDSupport.class).replace(hdSupport);
    }
}

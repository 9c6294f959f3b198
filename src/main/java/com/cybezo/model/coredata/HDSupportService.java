package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.HDSupport;

public class HDSupportService {
    public static boolean hasHDSupport(String url) {
        return CoreData.a().b(HDSupport.class).queryByKey(url) != null;
    }

    public static void remove(String url) {
        CoreData.a().b(HDSupport.class).deleteByKey(url);
    }

    public static void replace(HDSupport hdSupport) {
        CoreData.a().b(HDSupport.class).replace(hdSupport);
    }
}

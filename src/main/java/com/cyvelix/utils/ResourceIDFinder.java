/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when nothing matches. init must run before any lookup, because every getter
 * reads the static context that init stores.
 */
package com.cyvelix.utils;

import android.content.Context;

/**
 * 按名称查找宿主应用中 SDK 的资源 id
 */
public class ResourceIDFinder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getViewId(String name) {
        return getResourceId(name, "id");
    }

    public static int getStyleId(String name) {
        return getResourceId(name, "style");
    }

    public static int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

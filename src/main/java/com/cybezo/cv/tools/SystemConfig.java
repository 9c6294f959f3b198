/*
 * Reads the status bar and navigation bar heights in pixels from the platform's own dimension
 * resources, and the current configuration orientation, through one Activity's Resources.
 */
package com.cybezo.cv.tools;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 状态栏、导航栏的尺寸与屏幕方向
 */
public class SystemConfig {
    private final Resources resources;

    public SystemConfig(Activity activity) {
        resources = activity.getResources();
    }

    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public int getOrientation() {
        return resources.getConfiguration().orientation;
    }

    private int getSystemDimension(String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, so a missing bar
        // height is reported as 0 pixels instead of failing.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

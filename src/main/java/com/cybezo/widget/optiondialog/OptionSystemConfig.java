/*
 * Works out once, at construction, whether the device shows an on-screen navigation bar, using
 * hardware key presence and the platform's navigation bar height resource.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * 设备的系统栏情况，决定浮层内容是否要避开底部的虚拟导航栏
 */
public class OptionSystemConfig {
    private final int navigationBarHeight;

    public OptionSystemConfig(Activity activity) {
        Resources resources = activity.getResources();
        // A permanent menu key or a hardware back key is taken to mean there is no on-screen bar.
        boolean hasHardwareKeys = ViewConfiguration.get(activity).hasPermanentMenuKey()
                || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Height stays 0 with hardware keys or when the platform defines no such dimen (identifier
        // 0), so needsBottomOffset then returns false.
        navigationBarHeight = hasHardwareKeys || id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /** 底部有虚拟导航栏 */
    public boolean needsBottomOffset() {
        return navigationBarHeight > 0;
    }
}

/*
 * Captures the default display's pixel width and height once, at construction, from whichever
 * handle the caller has; every constructor ends in the WindowManager one.
 */
package com.cybezo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenParams {
    private final int width;
    private final int height;

    public ScreenParams(Activity activity) {
        this(activity.getWindowManager());
    }

    public ScreenParams(Context context) {
        this((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * The fragment must already be attached to an activity, because that activity's window manager
     * is used.
     */
    public ScreenParams(Fragment fragment) {
        this(fragment.getActivity());
    }

    public ScreenParams(WindowManager manager) {
        final DisplayMetrics outMetrics = new DisplayMetrics();
        // The values are a snapshot: a later rotation or resize does not update them, so create a
        // new instance to read them again.
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }
}

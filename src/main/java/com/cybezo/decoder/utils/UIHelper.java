/*
 * Reads the display metrics and converts dip to pixels with them.
 */
package com.cybezo.decoder.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIHelper {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to nearest; e.g. 10 dip at density
        // 1.55 gives 15.5 + 0.5 → 16.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }
}

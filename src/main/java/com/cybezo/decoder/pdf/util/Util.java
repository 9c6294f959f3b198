/*
 * Converts dp to pixels using the display density, rounded to nearest.
 */
package com.cybezo.decoder.pdf.util;

import android.content.Context;

public class Util {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * Scales dp to pixels by screen density: 10 dp at 2.0 is 20.
 */
package com.garrinix.util;

import android.content.Context;

public class Utils {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

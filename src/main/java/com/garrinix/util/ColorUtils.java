package com.garrinix.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Multiplies each RGB channel by factor (below 1 darkens) and keeps the alpha.
     */
    public static int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.max((int) (Color.red(color) * factor), 0);
        int g = Math.max((int) (Color.green(color) * factor), 0);
        int b = Math.max((int) (Color.blue(color) * factor), 0);
        return Color.argb(a, r, g, b);
    }
}

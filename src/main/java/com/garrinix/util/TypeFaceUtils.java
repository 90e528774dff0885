/*
 * Keeps app-wide Typeface instances in static fields and applies them to every TextView under a
 * view tree, walking through ViewGroups recursively. loadFont must run first: until lightFont is
 * set, applyFont and applyFontToDialog do nothing. applySecondaryFont likewise does nothing while
 * secondaryFont is null.
 */
package com.garrinix.util;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypeFaceUtils {
    static Typeface lightFont = null;
    static Typeface secondaryFont = null;

    /**
     * Depth-first walk. TextView subclasses such as Button also get the typeface, and any other
     * view that is not a group is left unchanged.
     */
    private static void applyTypeface(View v, Typeface fontFamily, int style) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTypeface(vg.getChildAt(i), fontFamily, style);
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTypeface(fontFamily, style);
        }
    }

    public static void loadFont(AssetManager assetManager) {
        lightFont = Typeface.createFromAsset(assetManager, "fonts/IRANSansMobile_Light-4.1.ttf");
    }

    /**
     * Only the first style is used, and with none given it falls back to Typeface.NORMAL. So
     * applyFont(root, Typeface.BOLD, Typeface.ITALIC) applies bold only.
     */
    public static void applyFont(View root, int... styles) {
        if (lightFont != null) {
            int style = Typeface.NORMAL;
            if (styles.length > 0) {
                style = styles[0];
            }
            applyTypeface(root, lightFont, style);
        }
    }

    public static void applySecondaryFont(View... roots) {
        if (secondaryFont != null) {
            for (View root : roots) {
                applyTypeface(root, secondaryFont, 0);
            }
        }
    }


    public static void applyFontToDialog(Dialog dialog) {
        // The decor view is the window's topmost view, so the walk reaches every TextView the
        // dialog's window holds.
        View viewRoot = dialog.getWindow().getDecorView();
        applyFont(viewRoot);
    }

    public static Typeface getLightFont() {
        return lightFont;
    }
}

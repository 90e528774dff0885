/*
 * Applies one typeface to a TextInputLayout, loaded from the app's assets at the path in
 * Constants.DEFAULT_TYPEFACE. Each of the three constructors loads it after the superclass is
 * built.
 */
package com.garrinix.androidcore.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.garrinix.androidcore.commons.Constants;
import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * A TextInputLayout whose hint and error texts use the app's default font.
 */
public class SabaTextInputLayout extends TextInputLayout {

    public SabaTextInputLayout(Context context) {
        super(context);
        init(context);
    }

    public SabaTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SabaTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The font file is read through the context's AssetManager on every construction.
        setTypeface(TypefaceUtils.load(context.getAssets(), Constants.DEFAULT_TYPEFACE));
    }
}

package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Base bottom sheet item
 */
public class BottomSheetModelItem<T> implements BottomSheetItem {

    public T item;
    @ColorInt
    public int textColor;
    @DrawableRes
    public int backgroundRes;
    @ColorInt
    public int tintColor;

    public Drawable icon;

    /**
     * A tintColor of -1 means no tint; any other value wraps icon and tints it during
     * construction when icon is already set. title, id and icon are set on the public fields, not here.
     */
    public BottomSheetModelItem(T item, @ColorInt int textColor, @DrawableRes int backgroundRes, @ColorInt int tintColor) {
        this.item = item;
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
        this.tintColor = tintColor;
        if (this.tintColor != -1 && this.icon != null){
            this.icon = DrawableCompat.wrap(this.icon);
            DrawableCompat.setTint(this.icon, this.tintColor);
        }
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    @DrawableRes
    public int getBackground() {
        return backgroundRes;
    }

    public String title;
    @Override
    public String getTitle() {
        return title;
    }

    public int id;

    public int getId() {
        return id;
    }
}

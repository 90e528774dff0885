// Stand-in for GlidePalette (com.github.florent37.glidepalette), which no registry serves: a Glide
// RequestListener that, once the image is ready, builds an androidx Palette from it and hands it to the
// callback (null when the image is not a bitmap). It leaves the image itself to Glide.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette implements RequestListener<Drawable> {

    public interface CallBack {
        void onPaletteLoaded(@Nullable Palette palette);
    }

    private CallBack callBack;

    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    /** The swatch profile matters only for views to colour; a callback gets the whole palette. */
    public GlidePalette use(int paletteProfile) {
        return this;
    }

    public GlidePalette intoCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (callBack != null) {
            Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
            if (bitmap == null) {
                callBack.onPaletteLoaded(null);
            } else {
                final CallBack callback = callBack;
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@Nullable Palette palette) {
                        callback.onPaletteLoaded(palette);
                    }
                });
            }
        }
        return false;
    }
}

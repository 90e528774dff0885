package com.garrinix.util.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garrinix.app.SabaApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the application. Each request is tagged with its view's context, so the loads of
 * a screen can be paused and resumed together.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Picasso picasso;

    private ImageLoader() {
        picasso = new Picasso.Builder(SabaApp.getInstance()).build();
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * An empty url clears the view and reports an error to the callback.
     */
    public void load(String url, ImageView imageView, Callback callback) {
        picasso.load(TextUtils.isEmpty(url) ? null : url)
                .tag(imageView.getContext())
                .into(imageView, callback);
    }

    public void pauseTag(Object tag) {
        picasso.pauseTag(tag);
    }

    public void resumeTag(Object tag) {
        picasso.resumeTag(tag);
    }
}

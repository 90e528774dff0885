/*
 * Web view that shows an ad page for a fixed time once it has loaded, then fades out and hides
 * itself. The page-finished callback makes the view visible, tells the listener, and posts
 * hideRunnable to run after duration milliseconds. hideRunnable hides the view and reports
 * onAdvertiseHidden. pause and resume cancel and repost that hide so that time spent paused is not
 * counted. Links tapped inside the page are handed to another app instead of loading here.
 */
package com.garrinix.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import timber.log.Timber;

public class AdvertiseWebView extends WebView {

    private OnAdvertiseLoadListener loadListener;
    /**
     * Milliseconds from page finish to hide. A change only affects hides posted after it, not one
     * already queued.
     */
    private int duration = 4000;
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            setAnimation(fadeOut);
            setVisibility(View.GONE);
            if (loadListener != null) {
                loadListener.onAdvertiseHidden();
            }
        }
    };
    /**
     * Time the visible period began. It stays 0 until a page finishes, which is how pause and
     * resume tell whether the countdown has started.
     */
    private long pageFinishedTime = 0;
    /**
     * Milliseconds of visible time already used when the view was last paused.
     */
    private long elapsedTime = 0;

    public AdvertiseWebView(Context context) {
        super(context);
        init();
    }

    public AdvertiseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertiseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Skipped in the layout editor, where no page is loaded.
        if (!isInEditMode()) {
            setBackgroundColor(Color.BLACK);
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                // Returning true stops this view from loading any link. The URL goes to an
                // ACTION_VIEW intent instead, and a missing handler is only logged.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Timber.d("shouldOverrideUrlLoading(), url:[%s]", url);
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    try {
                        ActivityCompat.startActivity(getContext(), intent, null);
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No activity to open url:[%s]", url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (loadListener != null) {
                        loadListener.onAdvertiseLoaded();
                    }
                    setVisibility(View.VISIBLE);
                    pageFinishedTime = System.currentTimeMillis();
                    // The visible time is counted from here, so the view stays up for duration ms
                    // after load unless paused.
                    postDelayed(hideRunnable, duration);
                }
            });
        }
    }

    public void setOnAdvertiseLoadListener(OnAdvertiseLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void pause() {
        // Before any page has finished, elapsedTime is 0, so hasElapsedTime stays false.
        if (pageFinishedTime > 0) {
            elapsedTime = System.currentTimeMillis() - pageFinishedTime;
        } else {
            elapsedTime = 0;
        }
        // Cancels the queued hide. resume reposts it with only the remaining time.
        removeCallbacks(hideRunnable);
    }

    public boolean hasElapsedTime() {
        return elapsedTime > 0;
    }

    /**
     * Reposts the hide with a delay equal to the remaining time. Pausing 1500 ms after load with
     * duration 4000 gives a hide 2500 ms after resume.
     */
    public void resume() {
        // If the pause came at or after the full duration, no hide is reposted.
        if (pageFinishedTime > 0 && elapsedTime < duration) {
            // Back-dating the start means a second pause measures the total visible time, not just
            // the time since resume.
            pageFinishedTime = System.currentTimeMillis() - elapsedTime;
            postDelayed(hideRunnable, duration - elapsedTime);
        }
    }

    public interface OnAdvertiseLoadListener {
        void onAdvertiseLoaded();

        void onAdvertiseHidden();
    }
}

/*
 * Web view with JavaScript enabled that reports the start and finish of each page load, with the
 * page title, to an optional LoaderListener. Its inner client lets this view load http and https
 * URLs itself. Every other scheme is handed to an external app.
 */
package com.garrinix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SabaWebView extends WebView {
    private LoaderListener loaderListener;

    public SabaWebView(Context context) {
        super(context);
        init();
    }

    public SabaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SabaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Setup is skipped in the layout editor.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (!isInEditMode()) {
            setBackgroundColor(0xFFE5E5E5);
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new SabaWebViewClient());
        }
    }

    public void setOnLoaderListener(LoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public interface LoaderListener {
        void onLoadStarted();

        void onLoadFinished(String title);
    }

    /**
     * Inner rather than static, so its callbacks read the outer view's current loaderListener and
     * context.
     */
    class SabaWebViewClient extends WebViewClient {

        private SabaWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean inExternalApp = false;

            // "https" also starts with "http", so both schemes load here. A tel: link, for
            // example, goes to an ACTION_VIEW intent instead.
            if (!url.startsWith("http")) {
                try {
                    Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    SabaWebView.this.getContext().startActivity(externalIntent);
                } catch (Exception ignore) {
                }
                // Set even when startActivity failed and its exception was ignored, so this view
                // never loads a non-http URL itself.
                inExternalApp = true;
            }
            // False lets the WebView load the http or https URL in place.
            return inExternalApp;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The listener is optional. With none set, page start and finish are only passed to
            // the superclass.
            if (loaderListener != null) {
                loaderListener.onLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loaderListener != null) {
                loaderListener.onLoadFinished(view.getTitle());
            }
        }
    }
}

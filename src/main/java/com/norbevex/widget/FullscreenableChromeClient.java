package com.norbevex.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a WebView's fullscreen view on top of the activity's decor view, and restores the saved
 * system UI flags and orientation when it is dismissed.
 */
public class FullscreenableChromeClient extends WebChromeClient
{
    public Activity activity;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public int originalOrientation;
    public int originalSystemUiVisibility;

    public FullscreenableChromeClient(Activity activity)
    {
        this.activity = activity;
    }

    // Invoked when the fullscreen custom view has to be dismissed.
    @Override
    public void onHideCustomView()
    {
        // Remove the custom view.
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
        // Clearing this lets the next onShowCustomView add a new view instead of dismissing one.
        customView = null;

        // Reset the view flags to the original states that we
        // saved in onShowCustomView.
        activity.getWindow().getDecorView().
                setSystemUiVisibility(originalSystemUiVisibility);
        // Set the requested orientation to the original
        // orientation saved in onShowCustomView.
        activity.setRequestedOrientation(originalOrientation);
        // Call onCustomViewHidden to notify the client.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    // Invoked whenever the view needs to go fullscreen.
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // A show request while a view is already showing only dismisses the current one; the new
        // view is not added.
        if (customView != null) {
            // Hide the custom view.
            onHideCustomView();
            return;
        }
        // Save non-custom state.
        customView = view;
        // Saved before the flags change, so onHideCustomView restores exactly this state.
        originalSystemUiVisibility = activity.getWindow().getDecorView()
                .getSystemUiVisibility();
        originalOrientation = activity.getRequestedOrientation();

        customViewCallback = callback;
        // Add the custom view to the view hierarchy.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Both methods rely on the decor view being a FrameLayout.
        decor.addView(customView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Hide status bar and navigation bar.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The flags are ORed onto the saved value, so other bits are kept. IMMERSIVE_STICKY is
        // only used from KitKat on.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                originalSystemUiVisibility | flags);
    }

}

/*
 * Stacks a message, a retry button and a second button, centred; the second button stays hidden
 * until setSecondButton is called. setError fills in the message and binds the retry button to the
 * given listener. Neither method changes this view's own visibility.
 */
package com.garrinix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garrinix.R;
import com.garrinix.controller.listener.LoadingListener;
import com.garrinix.network.Requestable;

/**
 * The error state of a screen: a message, a retry button and an optional second button.
 */
public class RetryView extends LinearLayout {

    private final TextView messageView;
    private final Button retryButton;
    private final Button secondButton;

    public RetryView(Context context) {
        this(context, null);
    }

    public RetryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new Button(context);
        retryButton.setText(R.string.try_again);
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        secondButton = new Button(context);
        secondButton.setVisibility(GONE);
        addView(secondButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the message, or without one a message that fits the error. Retry hides this view and
     * calls the listener.
     */
    public void setError(VolleyError error, @Nullable String message, Requestable requestable, final LoadingListener listener) {
        // For a null or empty message the text follows the error type: a NoConnectionError shows
        // not_connected_to_internet, and any error that is neither that nor a TimeoutError, null
        // included, shows server_error_retry.
        if (TextUtils.isEmpty(message)) {
            if (error instanceof NoConnectionError) {
                messageView.setText(R.string.not_connected_to_internet);
            } else if (error instanceof TimeoutError) {
                messageView.setText(R.string.connection_timeout_exception);
            } else {
                messageView.setText(R.string.server_error_retry);
            }
        } else {
            messageView.setText(message);
        }
        // Each call replaces the previous click listener, so a tap retries only the latest
        // listener.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view hides itself before retrying; with a null listener, a tap only hides
                // it.
                setVisibility(GONE);
                if (listener != null) {
                    listener.retry();
                }
            }
        });
    }

    public void setSecondButton(@StringRes int textResId, OnClickListener listener) {
        secondButton.setText(textResId);
        secondButton.setOnClickListener(listener);
        // Once shown, the second button stays visible; a later call changes only its text and
        // action.
        secondButton.setVisibility(VISIBLE);
    }
}

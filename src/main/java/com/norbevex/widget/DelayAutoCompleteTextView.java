package com.norbevex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * An auto-complete field that does not filter on each keystroke but waits for typing to pause.
 * performFiltering posts the text to handler after autoCompleteDelay milliseconds, and the handler
 * passes it to listener.onFilterChanged. onFilterComplete hides the loading indicator again.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {
    public static final int MESSAGE_FILTER = 100;
    public static final int DEFAULT_DELAY = 750;

    public int autoCompleteDelay = DEFAULT_DELAY;
    public ProgressBar loadingIndicator;
    public FilterChangedListener listener;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        onLoadingFinished();
        super.onFilterComplete(count);
    }

    public void onLoadingFinished() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        // Text shorter than three characters never reaches onFilterChanged. Any pending message is
        // dropped and onFilterNotEnough is called instead.
        if (text.length() >= 3) {
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
            // Dropping the queued message first restarts the delay. With 750 ms, typing "abc" and
            // then "abcd" 300 ms later delivers only "abcd".
            handler.removeMessages(MESSAGE_FILTER);
            Message filterMessage = handler.obtainMessage(MESSAGE_FILTER, text);
            handler.sendMessageDelayed(filterMessage, autoCompleteDelay);
        } else {
            handler.removeMessages(MESSAGE_FILTER);
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onFilterNotEnough();
            }
        }
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setFilterChangedListener(FilterChangedListener listener) {
        this.listener = listener;
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that constructs the
     * view.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onFilterChanged(msg.obj.toString());
            }
        }
    };

    public interface FilterChangedListener {
        void onFilterChanged(String searchKey);
        void onFilterNotEnough();
    }
}

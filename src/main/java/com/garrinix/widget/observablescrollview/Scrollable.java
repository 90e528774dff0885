package com.garrinix.widget.observablescrollview;

import android.view.ViewGroup;

/**
 * A scrolling view that reports its vertical scroll position to callbacks.
 */
public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    void scrollVerticallyTo(int y);

    /**
     * The view group that takes over the touch events while the view is scrolled to its top.
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}

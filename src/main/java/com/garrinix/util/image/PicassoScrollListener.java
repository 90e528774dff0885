/*
 * Pauses the shared ImageLoader's work for one tag while a list flings, and resumes it when the
 * list is idle or follows the finger.
 */
package com.garrinix.util.image;

import android.widget.AbsListView;

public class PicassoScrollListener implements AbsListView.OnScrollListener {

    private final Object target;

    public PicassoScrollListener(Object target) {
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // AbsListView has three scroll states, so only SCROLL_STATE_FLING reaches the else branch.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().resumeTag(target);
        } else {
            ImageLoader.getInstance().pauseTag(target);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

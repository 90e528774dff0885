package com.garrinix.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrinix.R;
import com.garrinix.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.garrinix.widget.observablescrollview.ScrollState;
import com.garrinix.widget.observablescrollview.Scrollable;

/**
 * Base for fragments whose scrolling view has id R.id.listView. Touch down/up callbacks are final
 * no-ops, so subclasses react only to scroll position.
 */
public abstract class FlexibleSpaceBaseLoaderFragment<S extends Scrollable> extends BaseLoaderFragment implements ObservableScrollViewCallbacks {
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    /**
     * Provide correct type of scrollable
     *
     * @return Your scrollable view. Typically the one you provide <code>R.id#listView<code/> id.
     */
    @SuppressWarnings("unchecked")
    public S getScrollable() {
        View rootView = getView();
        // Null before the view is created or after it is destroyed. The cast is unchecked, so a
        // view of another type fails only where the caller uses it as S.
        return rootView == null ? null : (S) rootView.findViewById(R.id.listView);

    }

    @Override
    public final void onDownMotionEvent() {
        // no op
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // no op
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // update views
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        updateFlexibleSpace(scrollY, rootView);
    }

    /**
     * Update everything that should be updated on scroll changed
     *
     * @param scrollY
     * @param rootView
     */
    public abstract void updateFlexibleSpace(int scrollY, View rootView);

    /**
     * A negative initialScrollY leaves ARG_SCROLL_Y unset. args must be non-null whenever
     * initialScrollY is zero or more.
     */
    public void setArguments(Bundle args, int initialScrollY) {
        // Initially, sets scroll positions
        if (initialScrollY >= 0) {
            args.putInt(ARG_SCROLL_Y, initialScrollY);
        }
        setArguments(args);
    }

    /**
     * <p>Sets current scroll Y position
     * </p>
     * <p> This uses the current view at the time it is called.
     * </p>
     *
     * @param scrollY  view's scroll y
     * @param duration not used
     */

    public void setScrollY(int scrollY, int duration) {
        // duration is never read. Does nothing while there is no view or no R.id.listView in it.
        View view = getView();
        if (view == null) {
            return;
        }
        Scrollable scrollable = (Scrollable) view.findViewById(R.id.listView);
        if (scrollable == null) {
            return;
        }
        scrollable.scrollVerticallyTo(scrollY);
    }

    /**
     * Update the flexible Space based on the new scroll position
     *
     * @param scrollY
     */
    public void updateFlexibleSpace(int scrollY) {
        // Passes getView() without a check, so implementations receive a null rootView when there
        // is no view.
        updateFlexibleSpace(scrollY, getView());
    }
}

/*
 * Reports how far this list is scrolled and hands touch gestures to callbacks. The list installs
 * its own scroll listener, passes each event on to any outside listener, and then rebuilds an
 * estimated offset. The estimate is built from a per-position cache of row heights and from the
 * fields holding the previous first row. A down event marks the start of a gesture. Up or cancel
 * ends it and reports the last direction. While the list is at its top, a move can be handed to
 * the interception view group, which then takes the rest of the gesture.
 */
package com.garrinix.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its vertical scroll offset. The offset is the sum of the heights of the
 * rows above the first visible one, as far as they have been seen, minus the first row's top.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    /**
     * Height of each row, by adapter position, recorded whenever that row is visible; rows skipped
     * in one jump are summed from here.
     */
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    /**
     * Listener given through setOnScrollListener; it only receives events forwarded from
     * mScrollListener.
     */
    private OnScrollListener mOriginalScrollListener;
    private int mPrevFirstVisiblePosition;
    /**
     * Stays -1 until a first visible row has been measured.
     */
    private int mPrevFirstVisibleChildHeight = -1;
    /**
     * Running total of the heights of the rows above the first visible one.
     */
    private int mPrevScrolledChildrenHeight;
    private int mPrevScrollY;
    private int mScrollY;
    /**
     * Stays null until the first offset change, so onUpOrCancelMotionEvent can pass null.
     */
    private ScrollState mScrollState;
    /**
     * Set by a down event and cleared after the first offset report that follows it.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * True once this gesture has been handed to the interception view group; later moves then
     * return false.
     */
    private boolean mIntercepted;
    /**
     * A value of -1 means no move has been seen yet in the current gesture.
     */
    private float mPrevMoveY = -1;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // The offset is rebuilt after forwarding, so the outside listener sees each event
            // first.
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        // Goes to super because the override below only stores the listener and would never
        // install this one.
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mScrollListener);
    }

    /**
     * Keeps mScrollListener installed; passing null only stops the forwarding.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps its own listener and passes the events on.
        mOriginalScrollListener = l;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    /**
     * Assumes every row is as tall as the first visible one. For example, y=450 with rows 100 high
     * selects position 4 at the top. A height of 0 goes to position 0, and an empty list does
     * nothing.
     */
    @Override
    public void scrollVerticallyTo(int y) {
        View firstVisibleChild = getChildAt(0);
        if (firstVisibleChild != null) {
            int baseHeight = firstVisibleChild.getHeight();
            int position = baseHeight == 0 ? 0 : y / baseHeight;
            setSelectionFromTop(position, 0);
        }
    }

    /**
     * Returns the value from the last scroll event; it is not measured again here.
     */
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event reaches onInterceptTouchEvent before onTouchEvent, so the gesture flags
        // are set here.
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIntercepted = false;
                    mDragging = false;
                    mPrevMoveY = -1;
                    // Passes the direction found by the last offset change, which is null if none
                    // has happened yet.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move of a gesture uses its own y, so its diffY is 0.
                    if (mPrevMoveY < 0) {
                        mPrevMoveY = ev.getY();
                    }
                    float diffY = ev.getY() - mPrevMoveY;
                    mPrevMoveY = ev.getY();
                    // At the top, a downward drag goes to the interception view group.
                    if (mTouchInterceptionViewGroup != null && getCurrentScrollY() - diffY <= 0) {
                        // With an offset of 10, a finger moving 15 down gives 10 - 15 = -5 ≤ 0, so
                        // the move is offered to the interception view group.
                        if (mIntercepted) {
                            return false;
                        }
                        final ViewGroup parent = mTouchInterceptionViewGroup;
                        float offsetX = 0;
                        float offsetY = 0;
                        // Adds up the left and top positions, minus scroll, from this view up to
                        // the interception group, moving the event into that group's coordinates.
                        for (View v = this; v != null && v != parent && v.getParent() instanceof View; v = (View) v.getParent()) {
                            offsetX += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                        }
                        // Works on a copy, so the original event stays unchanged for
                        // super.onTouchEvent.
                        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                        event.offsetLocation(offsetX, offsetY);
                        if (parent.onInterceptTouchEvent(event)) {
                            mIntercepted = true;
                            // The group is given the copy again as a down event so that it starts
                            // its own gesture, and the list then drops this one.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            parent.dispatchTouchEvent(event);
                            event.recycle();
                            return false;
                        }
                        event.recycle();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Rebuilds mScrollY as the tracked height above the first visible row, minus that row's top.
     * Jumps over several rows use cached heights, or the current first row's height for rows never
     * measured.
     */
    private void onScrollChanged() {
        if (mCallbacks == null || getChildCount() <= 0) {
            return;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        // Child j of the list shows adapter position firstVisiblePosition + j.
        for (int i = firstVisiblePosition, j = 0; i <= getLastVisiblePosition(); i++, j++) {
            mChildrenHeights.put(i, getChildAt(j).getHeight());
        }

        View firstVisibleChild = getChildAt(0);
        if (firstVisibleChild == null) {
            return;
        }
        // Moving from first position 3 to 6 adds the old first row's height plus the heights of
        // rows 5 and 4.
        if (mPrevFirstVisiblePosition < firstVisiblePosition) {
            // scroll down
            int skippedChildrenHeight = 0;
            if (firstVisiblePosition - mPrevFirstVisiblePosition != 1) {
                for (int i = firstVisiblePosition - 1; i > mPrevFirstVisiblePosition; i--) {
                    skippedChildrenHeight += mChildrenHeights.get(i, firstVisibleChild.getHeight());
                }
            }
            mPrevScrolledChildrenHeight += mPrevFirstVisibleChildHeight + skippedChildrenHeight;
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
            // scroll up
            int skippedChildrenHeight = 0;
            // Moving from 6 back to 3 subtracts the new first row's height plus the heights of
            // rows 5 and 4.
            if (mPrevFirstVisiblePosition - firstVisiblePosition != 1) {
                for (int i = mPrevFirstVisiblePosition - 1; i > firstVisiblePosition; i--) {
                    skippedChildrenHeight += mChildrenHeights.get(i, firstVisibleChild.getHeight());
                }
            }
            mPrevScrolledChildrenHeight -= firstVisibleChild.getHeight() + skippedChildrenHeight;
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition == 0) {
            // Staying at position 0 resets the total to 0.
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
            mPrevScrolledChildrenHeight = 0;
        }
        if (mPrevFirstVisibleChildHeight < 0) {
            mPrevFirstVisibleChildHeight = 0;
        }
        // Example: a total of 300, a first-row top of -32 and a top padding of 8 give 300 + 32 + 8
        // = 340.
        mScrollY = mPrevScrolledChildrenHeight - firstVisibleChild.getTop() + getPaddingTop();
        mPrevFirstVisiblePosition = firstVisiblePosition;

        // Reported before mFirstScroll is cleared, so the first report after a down carries true.
        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }

        // Compared with the previous report: a larger offset is UP, a smaller one DOWN, an equal
        // one STOP.
        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        } else {
            mScrollState = ScrollState.STOP;
        }
        mPrevScrollY = mScrollY;
    }
}

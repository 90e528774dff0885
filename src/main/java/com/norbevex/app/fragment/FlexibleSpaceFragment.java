/*
 * Base for lists that scroll beneath a flexible header. onCreateView inserts a blank, clickable
 * header row as tall as getFlexibleHeaderHeight(), restores a starting scroll from the
 * "ARG_SCROLL_Y" argument, and registers the fragment for scroll callbacks. updateFlexibleSpace
 * resizes that row and slides the list background; inside VideoPlayerActivity it also forwards the
 * scroll position to the activity. When the base class reports empty or non-empty data, the
 * fragment marks itself ready and sends a local "aiffr" broadcast. Subclasses supply only the
 * header height.
 */
package com.norbevex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.nineoldandroids.view.ViewHelper;
import com.garrinix.app.fragment.FlexibleSpaceBaseLoaderFragment;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;
import com.garrinix.widget.SabaListView;
import com.garrinix.widget.observablescrollview.ObservableListView;
import com.garrinix.widget.observablescrollview.ScrollUtils;

public abstract class FlexibleSpaceFragment extends FlexibleSpaceBaseLoaderFragment<SabaListView> {

    /**
     * Set true when a data result arrives and never reset in this class; it can be read through
     * isFragmentReady().
     */
    public boolean isFragmentReady = false;

    //////////////////////////////////////////////////////////////////////


    private void sendReadyBroadcast() {
        isFragmentReady = true;
        // Local broadcasts are delivered only within this app's process.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("aiffr"));
    }

    public boolean isFragmentReady() {
        return isFragmentReady;
    }

    /**
     * Blank spacer row whose height tracks the flexible header, so the first real row starts below
     * it.
     */
    public View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mListView = (SabaListView) view.findViewById(R.id.listView);
        // An empty StateListDrawable gives the list no visible selector.
        mListView.setSelector(new StateListDrawable());
        headerView = new View(getActivity());
        final int headerHeight = getFlexibleHeaderHeight();
        // A width of -1 means MATCH_PARENT; the height is the header height at creation time, and
        // updateHeaderMargin adjusts it later.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, headerHeight);
        headerView.setLayoutParams(params);
        headerView.setClickable(true);

        mListView.addHeaderView(headerView);

        mListView.setTouchInterceptionViewGroup(((ViewGroup) view.findViewById(com.garrinix.R.id.root)));

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);

            ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    try {
                        // Only the remainder within one header height is restored: scrollY 700
                        // with a 300-pixel header gives an offset of 100, placing row 0 100 pixels
                        // above the top. This runs after layout because rows have no position
                        // before then, and a zero header height makes the modulo throw, so the
                        // catch skips the restore.
                        int offset = scrollY % headerHeight;
                        mListView.setSelectionFromTop(0, -offset);
                    } catch (Exception ignored) {
                    }
                }
            });

            // The header and background are positioned at once from the saved scroll, without
            // waiting for layout.
            updateFlexibleSpace(scrollY, view);

        } else {
            updateFlexibleSpace(0, view);
        }

        mListView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void onEmptyData(Requestable caller) {
        super.onEmptyData(caller);
        sendReadyBroadcast();
    }

    @Override
    public void onNonEmptyData(Requestable caller) {
        super.onNonEmptyData(caller);
        sendReadyBroadcast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list counts as empty until data arrives, and the empty view is pushed below the
        // header by a further 50 dp.
        mIsListEmpty = true;
        mEmptyView.setPadding(15, getFlexibleHeaderHeight() + DeviceInfo.dp(50), 15, 10);
    }

    @Override
    public void setScrollY(int scrollY, int previousScrollY) {

        View view = getView();
        // Returns quietly when there is no view or list yet.
        if (view == null) {
            return;
        }
        ObservableListView listView = (ObservableListView) view.findViewById(R.id.listView);
        if (listView == null) {
            return;
        }
        View firstVisibleChild = listView.getChildAt(0);
        if (firstVisibleChild != null) {
            int firstVisiblePosition = 0;
            // When scrolling down, the offset is split using the first visible child's height as
            // if every row had that height: scrollY 450 with 200-pixel rows gives position 2 and
            // offset 50. Otherwise the list returns to row 0, shifted up by the full scrollY.
            if (previousScrollY < scrollY) {
                int height = firstVisibleChild.getHeight();
                firstVisiblePosition = scrollY / height;
                scrollY = scrollY % height;
            }
            listView.setSelectionFromTop(firstVisiblePosition, -scrollY);
        }
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void updateFlexibleSpace(int scrollY, View view) {
        int headerHeight = getFlexibleHeaderHeight();

        updateHeaderMargin(headerHeight);

        // Translate list background
        View listBackgroundView = view.findViewById(R.id.list_background);
        // The background follows the header: a 300-pixel header with scrollY 100 gives a
        // translation of 200, and once scrollY passes the header height the translation stays at
        // 0.
        int translationY = Math.max(0, -scrollY + headerHeight);

        ViewHelper.setTranslationY(listBackgroundView, translationY);
        // Only the player, when attached, is told; the comments link hosts the list elsewhere.
        if (getActivity() instanceof VideoPlayerActivity) {
            ObservableListView listView = (ObservableListView) view.findViewById(R.id.listView);
            ((VideoPlayerActivity) getActivity()).onScrollChanged(scrollY, listView);
        }
    }

    public void updateHeaderMargin(int headerHeight) {
        // Both the spacer row's height and the empty view's top padding follow the new header
        // height.
        if (headerView != null)
            ((AbsListView.LayoutParams) headerView.getLayoutParams()).height = headerHeight;

        if (mEmptyView != null) {
            mEmptyView.setPadding(mEmptyView.getPaddingLeft(), headerHeight + DeviceInfo.dp(50), mEmptyView.getPaddingRight(), mEmptyView.getPaddingBottom());
        }
    }

    /**
     * Height of the flexible header in pixels; zero leaves no spacer room.
     */
    public abstract int getFlexibleHeaderHeight();
}

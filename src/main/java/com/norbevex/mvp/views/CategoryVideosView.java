/*
 * Extends View with callbacks for receiving a page of videos and for whole-page load outcomes.
 */
package com.norbevex.mvp.views;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public interface CategoryVideosView extends View {
    void bindVideosList(ArrayList<VideoItem> comingVideos, boolean isWholeLastPage);

    void onWholePageLoaded();

    void onWholeNotLoaded();
}

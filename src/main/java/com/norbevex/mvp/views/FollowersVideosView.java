/*
 * Extends View with callbacks for video pages, page outcomes, a logged-out user and an empty
 * followers list.
 */
package com.norbevex.mvp.views;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public interface FollowersVideosView extends View {
    void bindVideos(ArrayList<VideoItem> comingItems, boolean isWholeLastPage);

    void onWholePageLoaded();

    void onWholeNotLoaded();

    void onUserNotLoggedIn();

    void onEmptyFollowersList();
}

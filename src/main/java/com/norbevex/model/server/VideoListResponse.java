/*
 * Gathers every video list that a server response may contain, one field per kind of request, and
 * picks the right one for a caller. The caller passes its Requestable, and getList compares its
 * integer type with RequestType ordinals to choose a field. The shared BaseResponse fields sit
 * alongside these lists.
 */
package com.norbevex.model.server;

import com.norbevex.model.VideoItem;
import com.norbevex.network.RequestType;
import com.garrinix.model.server.BaseResponse;
import com.garrinix.network.Requestable;

import java.util.ArrayList;

public class VideoListResponse extends BaseResponse {

    /**
     * Each list is filled only when the response holds the matching key; a list that was never set
     * stays null and is returned as null.
     */
    public ArrayList<VideoItem> vitrinvideos;
    public ArrayList<VideoItem> lastvideos;
    public ArrayList<VideoItem> mostviewedvideos;
    public ArrayList<VideoItem> categoryvideos;
    public ArrayList<VideoItem> videobysearch;
    public ArrayList<VideoItem> videorecom;
    public ArrayList<VideoItem> videobyuser;
    public ArrayList<VideoItem> videobyfollow;
    public ArrayList<VideoItem> videobyprofilecat;

    /**
     * The chain compares getType() with one ordinal after another and returns the first field that
     * matches. For example, a USER_VIDEOS request skips six branches and returns videobyuser.
     */
    public ArrayList<VideoItem> getList(Requestable type) {

        if (type.getType() == RequestType.VITRIN_VIDEOS.ordinal()) {
            return vitrinvideos;
        } else if (type.getType() == RequestType.LAST_VIDEOS.ordinal()) {
            return lastvideos;
        } else if (type.getType() == RequestType.HOME.ordinal()) {
            // HOME and MOST_VISITED_VIDEOS both read mostviewedvideos, so the two request types
            // share one list.
            return mostviewedvideos;
        } else if (type.getType() == RequestType.CATEGORY_VIDEOS.ordinal()) {
            return categoryvideos;
        } else if (type.getType() == RequestType.SEARCH_VIDEOS.ordinal()) {
            return videobysearch;
        } else if (type.getType() == RequestType.RELATED_VIDEOS.ordinal()) {
            return videorecom;
        } else if (type.getType() == RequestType.USER_VIDEOS.ordinal()) {
            return videobyuser;
        } else if (type.getType() == RequestType.MOST_VISITED_VIDEOS.ordinal()) {
            return mostviewedvideos;
        } else if (type.getType() == RequestType.VIDEO_BY_PROFILE_CAT.ordinal()) {
            return videobyprofilecat;
        } else if (type.getType() == RequestType.VIDEO_BY_FOLLOW.ordinal()) {
            return videobyfollow;
        }
        // Any type outside the ten listed branches ends here with a RuntimeException rather than a
        // null list.
        throw new RuntimeException("not impl. type");
    }
}

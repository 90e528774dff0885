/*
 * Carries the comments returned for a video and hands them out through a single lookup keyed by
 * request type.
 */
package com.norbevex.model.server;

import com.norbevex.model.CommentItem;
import com.norbevex.network.RequestType;
import com.garrinix.model.server.BaseResponse;
import com.garrinix.network.Requestable;

import java.util.ArrayList;

public class CommentListResponse extends BaseResponse {

    public ArrayList<CommentItem> commentbyvideo;

    public ArrayList<CommentItem> getList(Requestable type) {

        // The request's integer type is compared against the enum ordinal, so getType() must
        // report a RequestType ordinal. Only VIDEO_COMMENTS matches; every other type throws
        // instead of returning null.
        if (type.getType() == RequestType.VIDEO_COMMENTS.ordinal()) {
            return commentbyvideo;
        }
        throw new RuntimeException("not impl. type");
    }

}

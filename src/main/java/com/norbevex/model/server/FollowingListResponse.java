/*
 * Holds the list of followed profiles parsed from a server response, extending BaseResponse.
 */
package com.norbevex.model.server;

import com.norbevex.model.FollowingItem;
import com.garrinix.model.server.BaseResponse;

import java.util.ArrayList;

public class FollowingListResponse extends BaseResponse {

    public ArrayList<FollowingItem> profilebyfollowed;
}

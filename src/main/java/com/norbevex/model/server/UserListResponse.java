/*
 * Carries users found by a search and returns them through a lookup keyed by request type.
 */
package com.norbevex.model.server;

import com.norbevex.model.UserItem;
import com.norbevex.network.RequestType;
import com.garrinix.model.server.BaseResponse;
import com.garrinix.network.Requestable;

import java.util.ArrayList;

public class UserListResponse extends BaseResponse {

    public ArrayList<UserItem> userbysearch;

    public ArrayList<UserItem> getList(Requestable type) {

        // getType() is matched against the SEARCH_USERS ordinal. Any other type throws a
        // RuntimeException, so callers cannot get a null from a mismatched request.
        if (type.getType() == RequestType.SEARCH_USERS.ordinal()) {
            return userbysearch;
        }
        throw new RuntimeException("not impl. type");
    }

}

/*
 * Holds the list of live TV entries carried by a server response.
 */
package com.norbevex.model.server;

import com.norbevex.model.LiveTV;
import com.garrinix.model.server.BaseResponse;

import java.util.ArrayList;

public class LiveTVListResponse extends BaseResponse {

    public ArrayList<LiveTV> tv;
}

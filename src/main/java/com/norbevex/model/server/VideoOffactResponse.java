/*
 * Wraps the single VideoOffact object that a server response returns.
 */
package com.norbevex.model.server;

import com.norbevex.model.VideoOffact;
import com.garrinix.model.server.BaseResponse;

public class VideoOffactResponse extends BaseResponse {

    public VideoOffact videooffact;
}

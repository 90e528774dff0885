/*
 * Holds the vitrin video list parsed from a server response.
 */
package com.norbevex.models.entities;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public class VitrinVideosResponse {
    public ArrayList<VideoItem> vitrinvideos;
}

/*
 * Holds the most-viewed video list from a home videos response.
 */
package com.norbevex.models.entities;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public class HomeVideosResponse {
    public ArrayList<VideoItem> mostviewedvideos;
}

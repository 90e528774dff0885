/*
 * Maps the home screen's grouped server call, where one JSON object bundles the ads, vitrin and
 * most-viewed results. Gson fills Groupcall through the SerializedName keys and places each result
 * in its own inner response type.
 */
package com.norbevex.models.entities;

import androidx.annotation.Nullable;

import com.norbevex.commons.HomeLiveRowItem;
import com.norbevex.model.VideoItem;
import com.google.gson.annotations.SerializedName;
import com.garrinix.model.server.BaseResponse;

import java.util.ArrayList;

public class HomeResponse {
    public Groupcall groupcall;

    public class AdsResponse {
        public ArrayList<AdvertiseItem> advertise;
        /**
         * The live list can be absent from the response, so callers must check it for null before
         * use.
         */
        @Nullable
        public ArrayList<HomeLiveRowItem> live;
    }

    public class VitrinResponse {
        public ArrayList<VideoItem> vitrinvideos;
    }

    public class VideosResponse {
        public ArrayList<VideoItem> mostviewedvideos;
        /**
         * The pagination block rides along with the most-viewed videos, so a caller can page that
         * list further.
         */
        public BaseResponse.ApiPagination ui;
    }

    public class Groupcall {
        /**
         * The JSON keys are whole path strings that include the device type. A different key in
         * the payload leaves the matching field null.
         */
        @SerializedName("advertise/devicetype/android")
        public AdsResponse mAdsResponse;
        @SerializedName("vitrinvideos/devicetype/android")
        public VitrinResponse mVitrinResponse;
        @SerializedName("mostviewedvideos/devicetype/android")
        public VideosResponse mVideosResponse;
    }
}

/*
 * Bundles the home screen's ads row, vitrin row, video response and live row into one immutable
 * result, so they can be handed on together.
 */
package com.norbevex.models.entities;

import androidx.annotation.Nullable;

import com.norbevex.commons.HomeLiveRowItem;

public class HomeZipResponse {
    public HomeZipResponse(HomeAdsRow mAdsRow, HomeVitrinRow mVitrinRow, BundledHomeResponse mVideosRow, @Nullable HomeLiveRowItem mLiveRowItem) {
        this.mAdsRow = mAdsRow;
        this.mVitrinRow = mVitrinRow;
        this.mVideosRow = mVideosRow;
        this.mLiveRowItem = mLiveRowItem;
    }

    public final HomeAdsRow mAdsRow;
    public final HomeVitrinRow mVitrinRow;
    public final BundledHomeResponse mVideosRow;
    /**
     * The live row alone is optional. Code that reads this result must handle it being null.
     */
    @Nullable
    public final HomeLiveRowItem mLiveRowItem;
}

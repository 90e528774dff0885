/*
 * Extends View with callbacks that hand the home screen its rows, one row type at a time or all at
 * once, and with a query for the grid's span count.
 */
package com.norbevex.mvp.views;

import androidx.annotation.Nullable;

import com.norbevex.commons.HomeLiveRowItem;
import com.norbevex.models.entities.HomeAdsRow;
import com.norbevex.models.entities.HomeVideosRow;
import com.norbevex.models.entities.HomeVitrinRow;

public interface HomeView extends View {
    void bindVitrin(HomeVitrinRow comingRow);

    void bindVideos(HomeVideosRow comingRow);

    void bindAds(HomeAdsRow comingRow);

    void appendMostSeenVideos(HomeVideosRow rowsList);

    /**
     * Only the live row is marked nullable.
     */
    void bindHomeData(@Nullable HomeLiveRowItem comingRowLive, HomeAdsRow comingRowAds, HomeVitrinRow comingRowVitrins, HomeVideosRow comingRowVideos, boolean isLastPage);

    void onWholePageLoaded();

    void onWholeNotLoaded();

    int getSpanCount();
}

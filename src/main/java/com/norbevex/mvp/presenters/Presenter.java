package com.norbevex.mvp.presenters;

import com.norbevex.mvp.views.View;

/**
 * Life-cycle contract between a screen and its presenter; the screen forwards its own
 * life-cycle calls here.
 */
public interface Presenter {

    void onCreate();

    void onStart();

    void onStop();

    void onPause();

    void onRefreshData();

    void clearCache();

    void attachView(View view);

    void detachView();
}

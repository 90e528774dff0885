/*
 * Base view contract for load started, finished and failed, with three ways to describe the
 * failure.
 */
package com.norbevex.mvp.views;

import androidx.annotation.StringRes;

public interface View {

    void onLoadStarted();

    void onLoadFinished();

    void onLoadFailed(Throwable e);

    void onLoadFailed(String error);

    void onLoadFailed(@StringRes int errorResId);
}

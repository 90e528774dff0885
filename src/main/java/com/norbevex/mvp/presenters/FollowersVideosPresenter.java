/*
 * Presenter that loads followers' videos for a signed-in user through the usecase's Rx streams. It
 * pushes results and load state to the attached view, and pages forward with the cursor saved from
 * each response. attachView must run before onCreate, onRefreshData or askForLoadMore, because
 * every callback calls the view. onPause clears pending subscriptions.
 */
package com.norbevex.mvp.presenters;

import android.text.TextUtils;

import com.norbevex.domain.GetFollowersVideosUsecase;
import com.norbevex.model.User;
import com.norbevex.model.server.VideoListResponse;
import com.norbevex.mvp.views.FollowersVideosView;
import com.norbevex.mvp.views.View;
import com.garrinix.androidcore.commons.ErrorHandler;
import com.garrinix.model.server.BaseResponse;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class FollowersVideosPresenter implements Presenter {
    public final GetFollowersVideosUsecase getFollowersVideosUsecase;
    public FollowersVideosView view;
    /**
     * Pagination data from the latest parsed response. It stays null until a response with videos
     * is parsed, and askForLoadMore reads pagingForward from it.
     */
    public BaseResponse.ApiPagination nextPage;

    /**
     * Set by field injection after the constructor returns, so it is still null while the
     * constructor runs.
     */
    @Inject
    public CompositeDisposable compositeDisposable;

    @Inject
    public FollowersVideosPresenter(GetFollowersVideosUsecase getFollowersVideosUsecase) {
        this.getFollowersVideosUsecase = getFollowersVideosUsecase;
    }

    @Override
    public void attachView(View view) {
        // The cast throws ClassCastException for any view that is not a FollowersVideosView.
        this.view = (FollowersVideosView) view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate() {
        // The first load passes false, which is used both as the usecase flag and as the refresh
        // flag for bindVideos.
        loadVideos(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        // Cancels every pending load. The container stays usable for later requests.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void clearCache() {

    }

    private void loadVideos(boolean forceGetMyLike) {
        boolean userIsSignedIn = User.IsSignedIn();

        Timber.d("loadVideos, isSignedIn:[%b], isRefresh[%b]", userIsSignedIn, forceGetMyLike);
        if (userIsSignedIn) {
            // Only the signed-in path calls onLoadStarted. A signed-out user gets onLoadFinished,
            // then onUserNotLoggedIn, and no request is made.
            view.onLoadStarted();
            compositeDisposable.add(
                    getFollowersVideosUsecase
                            .execute(forceGetMyLike)
                            .subscribe(
                                    (response) -> {
                                        // A null response, a null list and an empty list are all
                                        // handled alike: the view shows the empty state, and
                                        // nextPage is left as it was.
                                        if (response == null
                                                || response.videobyfollow == null
                                                || response.videobyfollow.size() == 0) {
                                            view.onEmptyFollowersList();
                                            view.onLoadFinished();
                                        } else {
                                            parseFollowerVideos(response, forceGetMyLike);
                                        }
                                    }, (e) -> {
                                        Timber.d("onError()");
                                        // clearCache has an empty body here, so on error only the
                                        // view is updated: first onLoadFinished, then onLoadFailed
                                        // with the parsed error.
                                        clearCache();
                                        view.onLoadFinished();
                                        view.onLoadFailed(ErrorHandler.INSTANCE.parseError(e));
                                    }
                            )
            );
        } else {
            view.onLoadFinished();
            view.onUserNotLoggedIn();
        }
    }

    @Override
    public void onRefreshData() {
        view.onWholeNotLoaded();
        // Resets the view's end-of-list state first, then reloads with refresh true so bindVideos
        // can replace the list rather than append to it.
        loadVideos(true);
    }

    public void askForLoadMore() {
        // Depends on nextPage having been set by an earlier parseFollowerVideos.
        Timber.d("askForLoadMore, nextPage:[%s]", nextPage.pagingForward);
        compositeDisposable.add(getFollowersVideosUsecase
                .loadMoreItems(nextPage.pagingForward)
                .subscribe(
                        (videoListResponse) -> {
                            // Later pages always pass refresh false to bindVideos.
                            parseFollowerVideos(videoListResponse, false);
                        }, (throwable) -> {
                            clearCache();
                            view.onLoadFinished();
                            view.onLoadFailed(ErrorHandler.INSTANCE.parseError(throwable));
                        }
                )
        );
    }

    private void parseFollowerVideos(VideoListResponse response, boolean refresh) {
        view.bindVideos(response.videobyfollow, refresh);
        // Each parsed page overwrites the cursor, so paging always continues from the most recent
        // response.
        nextPage = response.ui;
        Timber.d("parseFollowerVideos, mNextPage:[%s]", nextPage);
        if (!hasMorePages()) {
            view.onWholePageLoaded();
        }
        view.onLoadFinished();
    }

    private boolean hasMorePages() {
        // A null ui, or a pagingForward that is null or "", gives false, and parseFollowerVideos
        // then calls onWholePageLoaded.
        return nextPage != null && !TextUtils.isEmpty(nextPage.pagingForward);
    }
}

/*
 * Presenter for a video details screen: it keeps a weak reference to the view and passes each user
 * action (follow, like, reshare, report, notification click) and each data request (video show,
 * offacts, advertise info) to an injected use case. Each request subscribes with one consumer for
 * success and one for errors, and sends the result back to the view; errors become messages
 * through ErrorHandler.parseError. Video ad state sits in mutable fields that getAdvertiseInfo
 * fills and setupVideoAdView reads. attachView must run before any result can reach the view, and
 * after detachView results reach no view.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.Advertise
import com.norbevex.commons.PlayerVideoItem
import com.norbevex.domain.GetAdvertiseInfoUsecase
import com.norbevex.domain.GetNotificationClickedUsecase
import com.norbevex.domain.GetReportVideoUsecase
import com.norbevex.features.home.model.FollowResponse
import com.norbevex.features.player.model.GetVideoInfosUseCase
import com.norbevex.features.player.model.LikeDislikeResp
import com.norbevex.features.player.model.ReshareResp
import com.norbevex.features.player.model.VideoOffactResp
import com.norbevex.features.player.model.VideoShowResp
import com.norbevex.mvp.views.VideoDetailsView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

/**
 * The use cases come through constructor injection; two of them are public vals rather than
 * private.
 */
class VideoDetailsPresenter @Inject constructor(private val mVideoInfosUseCase: GetVideoInfosUseCase
                                                , private val mNotifClickedUsecase: GetNotificationClickedUsecase
                                                , val mGetAdvertiseInfoUsecase: GetAdvertiseInfoUsecase
                                                , val mGetReportVideoUsecase: GetReportVideoUsecase)
    : BasePresenter {
    var mVideoId: String = ""
    /**
     * A weak reference keeps the presenter from holding the view alive, so every callback goes
     * through get() and skips the view once it is collected or cleared.
     */
    var mViewReference: WeakReference<VideoDetailsView>? = null
    var videoAdvertiseLoadHasFailed = false
    var isLoadingAdvertiseInfo = false
    var mAdvertiseInfoSubscription: Disposable? = null
    /**
     * Read only inside the advertise success callback; no code here sets it, so the caller must
     * set it before the response arrives for the ad to be prepared.
     */
    var userTouchedPlayWhileLoadingVideoAd = false
    var isVideoAdPlayed = false
    var mVideoAdvertise: Advertise? = null
    /**
     * Copied from click_time_per of the last successful advertise response; it stays 0 until one
     * arrives.
     */
    var mVideoAdVisitDelay = 0
    var mVideoVisitUrl: String? = null
    var mCompositeSub: CompositeDisposable? = null
    var mVideoItem: PlayerVideoItem? = null
    var mReportSubscription: Disposable? = null

    override fun attachView(view: BaseView) {
        // Any view that is not a VideoDetailsView fails this cast with a ClassCastException.
        mViewReference = WeakReference<VideoDetailsView>(view as VideoDetailsView)
    }

    override fun onDataLoad(isRefresh: Boolean) {
    }

    override fun detachView() {
        // After clearing, get() returns null, so callbacks that are still pending run but reach no
        // view.
        mViewReference?.clear()
    }

    override fun onStart() {

    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    fun init(id: String) {
        mVideoId = id
    }

    fun followUnfollow(link: String) {
        mVideoInfosUseCase.followUnfollow(link).subscribe(object : Consumer<FollowResponse> {
            override fun accept(t: FollowResponse?) {
                // A response whose follow is null counts as a failure and reports an empty message
                // instead of throwing on the !! below.
                if (t?.follow != null) {
                    mViewReference?.get()?.handleFollow(t?.follow!!)
                } else mViewReference?.get()?.onLoadFailed("")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun getAdvertiseInfo(adUrl: String) {
        // Set before subscribing and reset in both the success and the error consumer, so it is
        // true only while a request is pending.
        isLoadingAdvertiseInfo = true
        Timber.d("getAdvertiseInfo(), adUrl:[%s]", adUrl)
        mAdvertiseInfoSubscription = mGetAdvertiseInfoUsecase.execute(adUrl)
                .subscribe(object : Consumer<Advertise> {
                    override fun accept(loadedAdvertiseInfoAs: Advertise) {
                        Timber.d("userTouchedPlayWhileLoadingVideoAd:[%b], loadedAdvertiseInfoAs:[%s]", userTouchedPlayWhileLoadingVideoAd, loadedAdvertiseInfoAs)
                        isLoadingAdvertiseInfo = false

                        // The ad fields are stored on any successful response, even when the ad is
                        // not played now.
                        if (loadedAdvertiseInfoAs.isSuccess()) {
                            mVideoAdvertise = loadedAdvertiseInfoAs
                            mVideoAdVisitDelay = loadedAdvertiseInfoAs.click_time_per
                            mVideoVisitUrl = loadedAdvertiseInfoAs.click_url
                            // Example: if the user touched play and video_url is non-empty, the ad
                            // view is set up and adLoadedReadyToPlay fires. If play was not
                            // touched, or video_url is null or empty, the view gets
                            // adErrorPlayVideo, but the stored fields stay for a later
                            // setupVideoAdView.
                            if (userTouchedPlayWhileLoadingVideoAd && loadedAdvertiseInfoAs.video_url?.isNotEmpty() == true) {
                                Timber.d("adUrl:[%s]", loadedAdvertiseInfoAs.video_url)
                                setupVideoAdView()
                                mViewReference?.get()?.adLoadedReadyToPlay()
                            } else {
                                mViewReference?.get()?.adErrorPlayVideo()
                            }
                        } else {
                            mViewReference?.get()?.adErrorPlayVideo()
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        Timber.d(t, "onAdLoadFailed()")
                        isLoadingAdvertiseInfo = false
                        // Set only on this error path and never reset here, so it stays true for
                        // the rest of this presenter's life.
                        videoAdvertiseLoadHasFailed = true
                        mViewReference?.get()?.videoAdLoadFailed(ErrorHandler.parseError(t))
                    }
                })
    }

    fun getVideoOffact(uid: String) {
        mVideoInfosUseCase.getVideoOffact(uid).subscribe(object : Consumer<VideoOffactResp> {
            override fun accept(t: VideoOffactResp?) {
                if (t?.data != null) {
                    mViewReference?.get()?.showVideoOffacts(t?.data!!)
                } else mViewReference?.get()?.onLoadFailed("")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun getVideoShow(uid: String) {
        // Uses the use case's execute with the video uid; a null data field is reported as a
        // failure with an empty message.
        mVideoInfosUseCase.execute(uid).subscribe(object : Consumer<VideoShowResp> {
            override fun accept(t: VideoShowResp?) {
                if (t?.data != null) {
                    mViewReference?.get()?.showVideo(t?.data!!)
                } else mViewReference?.get()?.onLoadFailed("")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun likeDislike(link: String) {
        mVideoInfosUseCase.likeDislike(link).subscribe(object : Consumer<LikeDislikeResp> {
            override fun accept(t: LikeDislikeResp?) {
                if (t?.like != null) {
                    mViewReference?.get()?.handleLike(t?.like!!)
                } else mViewReference?.get()?.onLoadFailed("")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun onNotifClicked(clickUrl: String?) {
        if (clickUrl != null) {
            // A null URL skips the use case entirely; nothing is reported to the view either way.
            mNotifClickedUsecase.execute(clickUrl)
        }
    }

    fun reportVideo(uid: String, reasonId: String) {
        // Any item that is emitted counts as success; its value is ignored.
        mReportSubscription = mGetReportVideoUsecase.execute(uid, reasonId).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                mViewReference?.get()?.showReportSuccess()
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun reshareVideo(link: String) {
        mVideoInfosUseCase.reshareVideo(link).subscribe(object : Consumer<ReshareResp> {
            override fun accept(t: ReshareResp?) {
                if (t?.data != null) {
                    mViewReference?.get()?.reshareVideo(t?.data!!)
                } else mViewReference?.get()?.onLoadFailed("")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
            }
        })
    }

    fun setupVideoAdView() {
        Timber.d("mVideoAdvertise:[%s]", mVideoAdvertise)
        // Does nothing until a successful advertise response has set mVideoAdvertise, or when the
        // view is gone.
        mVideoAdvertise?.let { mViewReference?.get()?.setupVideoAdView(it.skip_image, it.skip_time, it.button_text, it.button_url) }
    }

    fun setVideoPlayed(adPlayed: Boolean) {
        // Only records the flag; nothing in this presenter reads isVideoAdPlayed.
        isVideoAdPlayed = adPlayed
    }
}

/*
 * Shows an ad page in a black WebView, makes itself visible once the page finishes loading, then
 * fades out and hides after adDuration milliseconds through a posted runnable, telling
 * advertiseLoadListener at both points. loadStartTime and remainingAdShowTime are shared by the
 * page callback, the hide runnable, cancel and postPendingDelayedRunnable. cancel stops the
 * pending hide and stores the time left; postPendingDelayedRunnable later posts the hide again
 * with that time. Link navigation inside the page goes to BoostHelper.openLink instead of loading
 * in this view.
 */
package com.norbevex.core.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norbevex.features.player.BoostHelper
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible
import timber.log.Timber

class AdvertiseWebView : WebView {
    constructor(context: Context) : super(context) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        initWebView()
    }

    private var loadStartTime = 0L
    private var remainingAdShowTime = 0L

    /**
     * Skipped in the layout editor so the preview does not install a client or change the
     * background.
     */
    private fun initWebView() {
        if (isInEditMode) {
            return
        }
        setBackgroundColor(Color.BLACK)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Timber.d("onPageFinished(%s)", url)
                super.onPageFinished(view, url)
                advertiseLoadListener?.onLoadFinished()
                toVisible()
                loadStartTime = System.currentTimeMillis()
                // The hide countdown starts only when the page finishes, and uses adDuration;
                // loadStartTime marks that moment so cancel can measure it.
                postDelayed(onFinishRunnable, adDuration)
            }

            // Every non-null URL is handed to BoostHelper.openLink and returning true stops this
            // WebView from loading it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    BoostHelper.openLink(this@AdvertiseWebView.context, url)
                    return true //false means handle by our own app not by external app
                }
                return false
            }
        }
    }

    /**
     * Lazy so the same Runnable instance is posted and later removed; removeCallbacks in cancel
     * only matches that exact instance.
     */
    private val onFinishRunnable by lazy {
        Runnable {
            Timber.d("onFinishRunnable")
            animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
            toGone()
            remainingAdShowTime = 0L
            loadStartTime = 0L
            advertiseLoadListener?.onHide()
        }
    }

    /**
     * With adDuration 4000 and the page finished 2500 ms ago, 1500 is stored; if the hide time has
     * already passed, the value is clamped to 1 so hasRemainingAdToShow still reports true; before
     * any page finish it stays 0.
     */
    public fun cancel() {
        remainingAdShowTime =
            if (loadStartTime > 0) (adDuration - (System.currentTimeMillis() - loadStartTime)).coerceAtLeast(1L) else 0
        removeCallbacks(onFinishRunnable)
    }

    /**
     * Read when the page finishes, on cancel and on resume, so a change between those steps shifts
     * the remaining-time arithmetic.
     */
    var adDuration: Long = DEFAULT_AD_DURATION

    /**
     * True only when cancel ran after a page finish and before the hide runnable cleared the
     * value.
     */
    public fun hasRemainingAdToShow(): Boolean {
        val r = (remainingAdShowTime > 0)
        Timber.d("hasRemainingAdToShow(), remainingAd:[%s]", r)
        return r
    }

    fun postPendingDelayedRunnable() {
        // The stored value becomes the delay, e.g. 1500 with adDuration 4000 hides after 1500 ms;
        // values above adDuration post nothing. loadStartTime is moved so a later cancel measures
        // from the resume.
        if (remainingAdShowTime <= adDuration) {
            loadStartTime = System.currentTimeMillis() - (adDuration - remainingAdShowTime)
            postDelayed(onFinishRunnable, remainingAdShowTime)
        }
    }

    companion object {
        public const val DEFAULT_AD_DURATION = 4000L
    }

    public var advertiseLoadListener: OnAdvertiseLoadListener? = null

    public interface OnAdvertiseLoadListener {
        public fun onHide()
        public fun onLoadFinished()
    }
}

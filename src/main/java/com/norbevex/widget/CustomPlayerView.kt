/*
 * Adds swipe gestures and ad-mode controls to a player view. Touches flow through onTouchEvent:
 * ACTION_DOWN records the start point and clears the gesture flags. The first move past the
 * threshold picks a seek or volume gesture. Later moves update either the target position or the
 * stream volume and show a floating dialog, and ACTION_UP commits a seek or toggles the
 * controller. All player state is read and changed through the PlayerInteractor callback.
 * setViewAsVideoAd and setViewAsVideoPlay switch the view between ad and content layouts.
 * trackAdProgress starts a once-a-second countdown loop that untrackAdProgress or clear stops.
 */
package com.norbevex.widget

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.norbevex.R
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.mikepenz.materialize.util.UIUtils
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible
import com.garrinix.util.DeviceInfo
import java.util.Formatter
import java.util.Locale
import timber.log.Timber

class CustomPlayerView : PlayerView {

    companion object {
        /**
         * Pixel distance a finger must travel from the down point before a move counts as a seek
         * or volume gesture.
         */
        const val swipeThreshold = 80
        const val streamMusic = AudioManager.STREAM_MUSIC
    }

    /**
     * Must be assigned before the first move or up event or any ad call; reading it earlier throws
     * because it is lateinit.
     */
    lateinit var playerInteractor: PlayerInteractor
    private var audioManager: AudioManager? = null
    /**
     * Gesture state lives in these fields between ACTION_DOWN and ACTION_UP, so only one touch
     * sequence is tracked at a time.
     */
    private var isTouching: Boolean = false
    private var touchStartX: Float = 0F
    private var touchStartY: Float = 0F
    private var isSystemControlTouch: Boolean = false
    private var isVolumeGesture: Boolean = false
    private var isSeekGesture: Boolean = false
    private var seekStartPosition: Long = 0
    private var startVolume: Int = 0
    private var seekTargetPosition: Long = 0
    private var volumeDialog: Dialog? = null
    private var volumeProgressBar: ProgressBar? = null
    private var progressDialog: Dialog? = null
    private var durationProgressBar: ProgressBar? = null
    private var currentTimeView: TextView? = null
    private var durationView: TextView? = null
    private var durationImageTip: ImageView? = null
    /**
     * When true, horizontal swipes are refused, so ads cannot be seeked.
     */
    var mIsAd: Boolean = false
    var showSkipButtonHandler: Handler? = null
    private var adProgressHandler: Handler? = null
    var adCountDownTimer: CountDownTimer? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        // Runs from every constructor, so audioManager is set before any touch arrives.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        Timber.d("onTouchEvent(),p:[%b]v:[%b]:e:[%s]sysControl:[%s]ad:[%s]", isSeekGesture, isVolumeGesture, ev?.action, isSystemControlTouch, mIsAd)
        // Seek distance and volume steps are scaled by this width, so the same swipe moves less on
        // a wider screen.
        var screenWidth: Int = resources.displayMetrics.widthPixels

        if (ev != null) {
            val touchX = ev.x
            val touchY = ev.y

            when(ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    isTouching = true
                    touchStartX = touchX
                    touchStartY = touchY
                    isVolumeGesture = false
                    isSeekGesture = false
                    isSystemControlTouch = false

                    val h = resources.displayMetrics.heightPixels
                    val w = resources.displayMetrics.widthPixels
                    // The longer edge is used so that, in landscape, a strip on the right as wide
                    // as the navigation bar counts as system area.
                    val max = if (h > w) h else w

                    // Touches on the status bar or the navigation bar are left to the system
                    if (touchY <= DeviceInfo.mStatusBarHeight || touchX >= max - DeviceInfo.getNavigationBarHeight()) {
                        Timber.d("touch was on system controls, ignoring...")
                        isSystemControlTouch = true
                        // Returning false from ACTION_DOWN means the rest of this touch sequence
                        // is not delivered to this view.
                        return false
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX: Float = touchX - touchStartX
                    val deltaY: Float = touchY - touchStartY
                    val absDeltaX: Float = Math.abs(deltaX)
                    val absDeltaY: Float = Math.abs(deltaY)

                    // The gesture type is chosen once per sequence and then kept, even if the
                    // finger later moves mostly along the other axis.
                    if (!isSeekGesture && !isVolumeGesture) {
                        if (absDeltaX > swipeThreshold || absDeltaY > swipeThreshold) {
                            // Horizontal wins when both deltas pass the threshold. For example,
                            // dx=90 and dy=200 starts a seek, not a volume change.
                            if (absDeltaX >= swipeThreshold) {
                                Timber.d("absDeltaX >= THRESHOLD, [%s]", absDeltaX)
                                // In ad mode a horizontal swipe is refused and reported as
                                // unhandled.
                                if (mIsAd) return false

                                val position = playerInteractor.currentPosition
                                isSeekGesture = true
                                seekStartPosition = position
                            } else {
                                audioManager?.let {
                                    val stream = it.getStreamVolume(streamMusic)
                                    isVolumeGesture = true
                                    startVolume = stream
                                }
                            }
                        } else {
                            Timber.d("swipe was not more than threshold!")
                        }
                    }

                    if (isSeekGesture) {
                        val duration = playerInteractor.duration
                        // A full-width swipe moves 180000 ms (three minutes). On a 1080 px screen,
                        // deltaX=540 gives 90000 ms forward from seekStartPosition.
                        val diffFactor: Float = deltaX / screenWidth
                        val diffTotal: Float = 180000 * diffFactor
                        seekTargetPosition = (seekStartPosition + diffTotal).toLong()
                        // Only the upper end is capped here. A negative target skips the dialog
                        // below and becomes a seek to 0 on ACTION_UP.
                        if (seekTargetPosition > duration)
                            seekTargetPosition = duration

                        val currentTime = formatTime(seekTargetPosition)
                        val durationTime = formatTime(duration)

                        if (seekTargetPosition >= 0)
                            showSeekProgress(
                                deltaX,
                                currentTime,
                                seekTargetPosition,
                                durationTime,
                                duration
                            )
                    }

                    if (isVolumeGesture) {
                        // Negated so that an upward swipe, which gives a negative deltaY, raises
                        // the volume.
                        val deltaY2: Float = -deltaY

                        audioManager?.let {
                            val maxVolume = it.getStreamMaxVolume(streamMusic)
                            // One third of the screen width covers the full range. With
                            // maxVolume=15, an upward swipe of 360 px and width 1080,
                            // 15*360*3/1080 = 15 steps.
                            val newVolumeStep = (maxVolume * deltaY2 * 3 / screenWidth).toInt()
                            var volume = startVolume + newVolumeStep
                            // The volume is applied on every move, so ACTION_UP has nothing left
                            // to do for a volume gesture.
                            it.setStreamVolume(streamMusic, volume, 0)

                            val streamVolumeV: Int = startVolume * 100 / maxVolume //音量百分比
                            // Same scale as the step count, as a percentage. Starting at 5 of 15
                            // gives 33, and a 360 px swipe on a 1080 px screen adds 100.
                            val newVolumeProcessV: Int = (streamVolumeV + (deltaY2 * 3 * 100) / screenWidth).toInt()
                            showVolumeDialog(-deltaY2, newVolumeProcessV)
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    isTouching = false

                    dismissProgressDialog()
                    dismissVolumeDialog()
                }
                MotionEvent.ACTION_UP -> {
                    isTouching = false

                    dismissProgressDialog()
                    dismissVolumeDialog()

                    // Branches are checked in order: a finished seek or volume gesture never
                    // reaches the tap handling below.
                    when {
                        isSeekGesture -> {
                            val duration = playerInteractor.duration
                            // progress only feeds the log line, and the divisor is replaced by 1
                            // when duration is 0 to avoid dividing by zero.
                            val progress = seekTargetPosition * 100 / (if (duration == 0L) 1 else duration)
                            Timber.d("duration:[%d], mSeekTimePosition:[%d], progress:[%d]", duration, seekTargetPosition, progress)
                            if (seekTargetPosition >= 0) {
                                playerInteractor.seekTo(seekTargetPosition)
                            } else
                                playerInteractor.seekTo(0)
                        }
                        isVolumeGesture -> {

                        }
                        // A plain tap is left unhandled when there is no controller, no player, or
                        // playback has ended.
                        !useController || player == null || playerInteractor.state == Player.STATE_ENDED -> return false
                        // Otherwise a tap shows a hidden controller, or hides a visible one when
                        // controllerHideOnTouch is set.
                        !controller.isVisible -> showController()
                        controllerHideOnTouch -> hideController()

                    }
                }
            }

        } else {
            // Only reached when ev is null.
            return super.onTouchEvent(ev)
        }
        return true
    }

    /**
     * Switches the layout into ad mode. It hides the playback controls, delays the skip button,
     * loads its image and sets up the optional action button. setViewAsVideoPlay and
     * showMediaController undo these changes.
     */
    fun setViewAsVideoAd(skipBtnImg: String, skip_time: Int?, actionButtonText: String?, actionUrl: String?) {
        Timber.d("setViewAsVideoAd()")

        mIsAd = true
        val mediaControllerPlaybackControlsContainer = findViewById<RelativeLayout>(R.id.media_controller_container)
        mediaControllerPlaybackControlsContainer.toGone()
        // With a null skip_time no timer is scheduled, so the skip button stays in whatever
        // visibility it had.
        skip_time?.let {
            // Any pending reveal from an earlier ad is cancelled before a new handler replaces it.
            // For example, skip_time=5 reveals the button 5000 ms later.
            showSkipButtonHandler?.removeCallbacksAndMessages(null)
            showSkipButtonHandler = Handler()
            showSkipButtonHandler?.postDelayed( {
                val adSkipImageView: ImageButton = findViewById(R.id.ad_skip_btn)
                adSkipImageView.toVisible()
            }, it * 1000L)
        }

        Glide.with(this)
            .load(skipBtnImg)
            .into(findViewById<ImageButton>(R.id.ad_skip_btn))

        findViewById<ImageButton>(R.id.ad_skip_btn).setOnClickListener {
            Timber.d("mAdSkipImageView.onClick()")

            playerInteractor.onAdSkipClicked()
        }

        // The action button is shown only when both the URL and the label are non-empty. Otherwise
        // it is hidden.
        if (actionUrl != null && actionUrl.isNotEmpty() && actionButtonText != null && actionButtonText.isNotEmpty()) {
            findViewById<TextView>(R.id.ad_action_btn).apply {
                text = actionButtonText
                toVisible()
                setOnClickListener {
                    playerInteractor.onAdActionClicked(actionUrl)
                }
            }
        } else {
            val mAdActionButton = findViewById<TextView>(R.id.ad_action_btn)
            mAdActionButton.toGone()
        }
    }

    /**
     * Returns the view to content mode: it cancels the pending skip reveal, resets the time labels
     * to 00:00, clears the ad flag and hides all three ad views. The countdown loop is stopped
     * separately by untrackAdProgress.
     */
    fun setViewAsVideoPlay() {
        Timber.d("setViewAsVideoPlay()")

        // Handlers
        showSkipButtonHandler?.removeCallbacksAndMessages(null)
        showSkipButtonHandler?.removeCallbacks(null)
        showSkipButtonHandler = null
        (findViewById<TextView>(R.id.exo_position)).text = "00:00"
        (findViewById<TextView>(R.id.exo_duration)).text = "00:00"

        mIsAd = false
        findViewById<ImageButton>(R.id.ad_skip_btn).toGone()
        findViewById<TextView>(R.id.ad_action_btn).toGone()
        findViewById<TextView>(R.id.ad_remaining_seconds).toGone()
    }

    fun trackAdProgress() {
        // Replacing the handler after clearing it keeps at most one countdown loop running through
        // adProgressHandler.
        adProgressHandler?.removeCallbacksAndMessages(null)
        adProgressHandler = Handler()
        adProgressHandler?.post { updateAdProgress() }
    }

    fun untrackAdProgress() {
        adProgressHandler?.removeCallbacks(null)
        adProgressHandler?.removeCallbacksAndMessages(null)
        // Nulling the handler ends the loop, since updateAdProgress reposts through it.
        adProgressHandler = null
    }

    /**
     * Values at or below 0, or of a full day or more, show as 00:00. For example, 3725000 ms gives
     * 3725 s, which is "1:02:05", and 65000 ms gives "01:05".
     */
    private fun formatTime(milisecond: Long): String {
        return if (milisecond <= 0 || milisecond >= 24 * 60 * 60 * 1000) "00:00"
        else {
            val totalSeconds = milisecond / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            val stringBuilder = StringBuilder()
            val stringFormatter = Formatter(stringBuilder, Locale.getDefault())
            val timeStamp =
                if (hours > 0)
                    stringFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                else
                    stringFormatter.format("%02d:%02d", minutes, seconds).toString()
            timeStamp
        }

    }

    /**
     * Minutes are not zero-padded. For example, 65000 ms gives "1:05" and 3725000 ms gives
     * "1:2:05".
     */
    private fun formatRemainingTime(milliseconds: Long) : String {
        val hours = (milliseconds / 3600000).toInt()
        var milliSecondsVar = milliseconds % 3600000
        val minuets = milliSecondsVar.toInt() / 60000

        milliSecondsVar %= 60000
        val seconds = (milliSecondsVar % 60000 / 1000).toInt()

        return "${if (hours > 0) "$hours:" else ""}$minuets:${if (seconds < 10) "0$seconds" else "$seconds"}"
    }

    private fun updateAdProgress() {
        val p = playerInteractor.currentPosition
        val d = playerInteractor.duration

        Timber.d("updateAdProgress(), position:[%d], duration:[%d]", p, d)
        // The label is left unchanged until the player reports a positive duration.
        if (d > 0) {
            val mAdRemainingSeconds = findViewById<TextView>(R.id.ad_remaining_seconds)
            mAdRemainingSeconds.apply {
                text = formatRemainingTime(d - p)
                toVisible()
            }
        }
        // The delay lines up with the next whole second of playback. For example, position 2300 ms
        // schedules the next update 700 ms later. The loop continues only while adProgressHandler
        // is non-null.
        adProgressHandler?.postDelayed({ updateAdProgress() }, 1000 - (p % 1000))
    }

    /**
     * The dialog and its views are built once and reused for later moves until clearDialogs drops
     * them.
     */
    private fun showSeekProgress(delta: Float, current: String, target: Long, total: String, totalL: Long) {
        if (progressDialog == null) {
            val inflater = LayoutInflater.from(context)
            val localView = inflater.inflate(R.layout.jc_progress_dialog, null)
            durationProgressBar = localView.findViewById<View>(R.id.duration_progressbar) as ProgressBar
            currentTimeView = localView.findViewById<View>(R.id.tv_current) as TextView
            durationView = localView.findViewById<View>(R.id.tv_duration) as TextView
            durationImageTip = localView.findViewById<View>(R.id.duration_image_tip) as ImageView

            progressDialog = Dialog(context, R.style.jc_style_dialog_progress)
            progressDialog?.setContentView(localView)
            // These flags keep the dialog from taking focus or touches, so the move events keep
            // reaching the player view.
            progressDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            progressDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            progressDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressDialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = progressDialog?.window?.attributes // 获取属性
            params?.gravity = Gravity.TOP or Gravity.LEFT
            val wdpx = UIUtils.convertDpToPixel(152f, context).toInt()
            // Subtracting half of 152 dp from the view's centre places a dialog of that size in
            // the middle of the view.
            params?.x = width / 2 - wdpx / 2
            params?.y = height / 2 - wdpx / 2
            progressDialog?.window?.attributes = params // 设置属性
        }
        progressDialog?.show() // 显示选择中的时间
        currentTimeView?.text = current
        durationView?.text = " / $total"
        // Percent of the total. For example, a target of 30000 out of 120000 gives 25. A total of
        // 0 shows 0.
        val duration: Int = if (totalL > 0) (target * 100 / totalL).toInt() else 0
        durationProgressBar?.progress = duration

        // The icon shows the direction of the swipe from the down point, not the direction of the
        // latest move.
        if (delta > 0) {
            durationImageTip?.setBackgroundResource(R.drawable.jc_forward_icon)
        } else {
            durationImageTip?.setBackgroundResource(R.drawable.jc_backward_icon)
        }

    }

    private fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (volumeDialog == null) {
            val inflater = LayoutInflater.from(context)
            val localView = inflater.inflate(R.layout.jc_volume_dialog, null)
            volumeProgressBar = localView.findViewById<View>(R.id.volume_progressbar) as ProgressBar

            volumeDialog = Dialog(context, R.style.jc_style_dialog_progress)
            volumeDialog?.setContentView(localView)
            volumeDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            volumeDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            volumeDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            volumeDialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = volumeDialog?.window?.attributes // 获取属性
            params?.gravity = Gravity.TOP or Gravity.LEFT
            params?.x = context.resources.getDimensionPixelOffset(R.dimen.jc_volume_dialog_margin_left)
            val hdpx = UIUtils.convertDpToPixel(160f, context).toInt()
            // The dialog sits at a fixed left margin and is centred vertically for a box 160 dp
            // tall.
            params?.y = height / 2 - hdpx / 2
            volumeDialog?.window?.attributes  = params // 设置属性
        }
        // Unlike the seek dialog, show() is called only when the dialog is not already showing.
        if (volumeDialog != null && !volumeDialog!!.isShowing) {
            volumeDialog!!.show()
        }

        volumeProgressBar?.progress = volumePercent
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()

    }

    private fun dismissVolumeDialog() {
        volumeDialog?.dismiss()
    }


    /**
     * Shows the controls container again after setViewAsVideoAd hid it.
     */
    fun showMediaController() {
        findViewById<RelativeLayout>(R.id.media_controller_container).toVisible()
    }

    /**
     * Dismisses both dialogs and drops them, so the next gesture inflates and positions new ones
     * from the view's current size.
     */
    fun clearDialogs() {
        dismissProgressDialog()
        dismissVolumeDialog()
        volumeDialog = null
        progressDialog = null
    }

    /**
     * Stops the ad countdown loop. Dialogs and the skip-button timer are not touched here.
     */
    fun clear() {
        untrackAdProgress()
    }

    /**
     * Connects the view to its owner: it supplies playback position, duration and state in
     * milliseconds and player state codes, and it receives seek and ad-button actions.
     */
    interface PlayerInteractor {
        val currentPosition: Long
        val duration: Long
        fun seekTo(seekPosition: Long)
        val state: Int
        fun onSingleTap()
        fun onAdSkipClicked()
        fun onAdActionClicked(buttonUrl: String)
    }
}

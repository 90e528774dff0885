/*
 * Hosts a live-stream camera preview and builds a StreamerGL on the SurfaceView's surface. Focus,
 * stream size, fps, key frame interval, bitrate and camera id come from default shared
 * preferences, and an alternate camera is registered for the flip button; then video and audio
 * capture start. surfaceHolder is the shared state: it is set on the first surface creation and
 * cleared on destruction, and onResume or a STOPPED capture state with shouldRestartVideoCapture
 * rebuild from it. updateStreamConfig saves server values into those same preferences and releases
 * the streamer. The remaining overrides are presenter-driven UI for the countdown, comment
 * toggling and connection checks, and preview gestures switch focus mode.
 */
package com.norbevex.ui.fragments

import android.content.res.Configuration
import android.hardware.Camera
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.view.GestureDetectorCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.mvp.presenters.LiveStreamPresenter
import com.norbevex.utils.CountDownAnimation
import com.norbevex.utils.live.CameraInfo
import com.norbevex.utils.live.CameraManager
import com.norbevex.utils.live.SettingsUtils
import com.norbevex.utils.live.StorageUtils
import com.norbevex.widget.AspectFrameLayout
import com.norbevex.widget.LiveSocialView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.garrinix.androidcore.commons.isL
import com.garrinix.androidcore.widgets.SabaTextInputLayout
import com.dorsara.libstream.CameraConfig
import com.dorsara.libstream.FocusMode
import com.dorsara.libstream.Streamer
import com.dorsara.libstream.Streamer.CAPTURE_STATE
import com.dorsara.libstream.StreamerGL
import com.dorsara.libstream.StreamerGLBuilder
import com.dorsara.libstream.VideoConfig

import kotlin.math.abs

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import timber.log.Timber

class GLStreamFragment : BaseStreamFragment() {

    /**
     * Filled by setupCameraSpinner; createStreamer uses its own local list with the same name and
     * never reads this field.
     */
    private var cameraList: List<CameraInfo>? = null
    /**
     * Created by startCountDownAnimation and cancelled in onPause through clearCountDownAnimation.
     */
    var countDownAnimation: CountDownAnimation? = null
    var commentToggleDialog: MaterialDialog? = null
    /**
     * Each showCommentToggleDialog call replaces this with a new sheet; hideCommentToggleDialog
     * dismisses whichever is current.
     */
    var settingsBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Non-null only between the first surfaceCreated and surfaceDestroyed; createStreamer is only
     * called while it holds a surface.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Typed handle to the same object assigned to mStreamer after a build; it is null until
     * createStreamer builds successfully.
     */
    private var streamerGL: StreamerGL? = null

    /**
     * Read once in onViewCreated. It decides whether camera2 comes from the user preference and
     * whether max buffer items is applied.
     */
    private var devOptsEnabled: Boolean = false
    /**
     * Stays false below Lollipop because it is only assigned inside the SDK check.
     */
    private var camera2Enabled: Boolean = false
    /**
     * When true, onConfigurationChanged leaves the encoded video orientation alone and only
     * updates display rotation and preview ratio.
     */
    private var keepOrientation: Boolean = true
    /**
     * When true, the stored "WxH" stream size is given to VideoConfig as height by width; for
     * example, "1280X720" becomes Size(720, 1280).
     */
    private var swapVideoSize: Boolean = true
    /**
     * Set by updateStreamConfig. When it is true and capture reports STOPPED,
     * onVideoCaptureStateChanged builds a new streamer.
     */
    var shouldRestartVideoCapture: Boolean = false
    var mIsVideoConfigLoadedFromAPI: Boolean = false


    companion object {

        /**
         * The init URL travels in the fragment arguments under "extra_live_init_url".
         */
        fun newInstance(liveInitUrl: String): GLStreamFragment {
            return GLStreamFragment().also {
                val bundle = Bundle().apply {
                    putString("extra_live_init_url", liveInitUrl)
                }
                it.arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A bare FrameLayout is returned so setupLayout can empty it and inflate the real layout
        // inside.
        val root = FrameLayout(activity)
        setupLayout(inflater, root)
        return root
    }

    private fun setupLayout(inflater: LayoutInflater?, root: ViewGroup) {
        // This clears any earlier children first. Inflating with root attaches the layout and
        // returns root itself, which is what initUI receives.
        root.removeAllViewsInLayout()
        initUI(inflater?.inflate(R.layout.fragment_gles_stream_layout, root))
    }

    override fun onResume() {
        super.onResume()
        // The loading indicator is shown only if onStop has not yet been recorded.
        setIndicatorVisible(!mIsOnStopCalled)

        Timber.d("onResume(), mHolder:[%s], mIsOnStopCalled:[%b]", surfaceHolder, mIsOnStopCalled)

        // previewHolderCallback ignores a surfaceCreated while a holder is already held, so when
        // one is held the streamer is rebuilt from here.
        if (surfaceHolder != null) {
            if (LOG_STATES) Timber.d("onResume() calls createStreamer()")
            createStreamer(surfaceHolder!!)
        }
    }


    override fun onPause() {
        super.onPause()
        // The countdown is cancelled so its end callback, onBroadcastStarted, cannot fire while
        // paused.
        clearCountDownAnimation()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering the callback is what starts the first streamer build, once the surface is
        // created.
        view.findViewById<SurfaceView>(R.id.surface_view).holder.addCallback(previewHolderCallback)

        with(requireView().findViewById<EditText>(R.id.stream_title_et)) {
            requestFocus()

            // The title field takes focus but the soft keyboard is kept down: on the isL() branch
            // through the view flag, otherwise through the window's soft input mode.
            if (isL()) {
                showSoftInputOnFocus = false
            } else {
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
        }

        // Touches on the preview go through MyOnTouchListener to this detector, which reports
        // double taps and long presses to MyGestureListener.
        gestureDetector = GestureDetectorCompat(activity, MyGestureListener())
        requireView().findViewById<SurfaceView>(R.id.surface_view).setOnTouchListener(MyOnTouchListener())

        // activity!! throws if the fragment is detached at this point.
        activity!!.run {
            setupSettingsButton(this)
            setupCaptureButton()
            setupFlashButton(true)
            setupMuteButton()
        }

        with(requireView().findViewById<ImageButton>(R.id.btn_flip)) {
            setOnClickListener(mFlipButtonListener)
        }

        requireView().findViewById<ImageButton>(R.id.btn_shoot)?.let {
            it.setOnClickListener(mShootButtonListener)
        }

        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity)

        devOptsEnabled = defaultPrefs
                .getBoolean(
                        getString(R.string.pref_devopts_key),
                        java.lang.Boolean.parseBoolean(getString(R.string.pref_devopts_default))
                )
        // camera2Enabled comes from the camera2 preference when developer options are on, and from
        // SettingsUtils otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2Enabled = when (devOptsEnabled) {
                true -> defaultPrefs
                        .getBoolean(
                                getString(R.string.pref_camera2_key),
                                java.lang.Boolean.parseBoolean(getString(R.string.pref_camera2_default))
                        )
                false -> SettingsUtils.allowCamera2Support(activity)
            }
        }

        requireView().findViewById<LiveSocialView>(R.id.stream_fragment_social_view)?.let {
            it.socialListener = object : LiveSocialView.SocialListener {
                // Touching the comment input clicks the more button, which runs the listener set
                // in showAndUpdateCommentToggle.
                override fun onCommentEditTextTouched() {
                    this@GLStreamFragment.view?.findViewById<ImageButton>(R.id.btn_controls_more)?.performClick()
                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.live_stream_cancel_connection_check_btn)?.setOnClickListener {
            mPresenter.cancelConnectionCheck()
        }
    }

    override fun broadcastClick() {
        Timber.d(
                "broadcastClick(), mStreamer:[%s], mVideoCaptureState:[%s], mBroadcastOn:[%b]",
                mStreamer,
                mVideoCaptureState,
                mBroadcastOn
        )
        // Ignores clicks until a streamer exists and video capture has reached STARTED.
        if (mStreamer == null || mVideoCaptureState != CAPTURE_STATE.STARTED)
            return

        if (!mBroadcastOn) { // start broadcast
            // The broadcast is marked on only if createConnections succeeds. The current display
            // rotation and orientation are then pushed so the encoded video matches the screen at
            // start.
            if (createConnections()) {
                mBroadcastOn = true
                enableSettingsButton(false)
                val rotation: Int? = activity?.windowManager?.defaultDisplay?.rotation
                rotation?.let { streamerGL?.setDisplayRotation(it) }
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    streamerGL?.setVideoOrientation(StreamerGL.ORIENTATIONS.PORTRAIT)
                } else {
                    streamerGL?.setVideoOrientation(StreamerGL.ORIENTATIONS.LANDSCAPE)
                }
            }
        } else { // stop broadcast
            // A second click while live asks for confirmation instead of stopping at once.
            confirmLiveFinish()
        }
    }

    override fun finishLiveActivity() {
        activity?.finish()
    }

    private fun setIndicatorVisible(visible: Boolean) {
        val indicator = view?.findViewById<ProgressBar>(R.id.indicator)
        indicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Without a streamer there is nothing to reorient.
        if (mStreamer == null)
            return

        val orientation = resources.configuration.orientation
        if (!keepOrientation) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                streamerGL?.setVideoOrientation(StreamerGL.ORIENTATIONS.PORTRAIT)
            } else {
                streamerGL?.setVideoOrientation(StreamerGL.ORIENTATIONS.LANDSCAPE)
            }
        }
        // Rotation and preview ratio are updated on every configuration change; orientation
        // changes only when keepOrientation is false.
        val rotation: Int? = activity?.windowManager?.defaultDisplay?.rotation
        rotation?.let { streamerGL?.setDisplayRotation(it) }

        updatePreviewRatio()
    }

    /**
     * Sizes the preview frame to the active camera's video size: landscape uses size.ratio, any
     * other orientation uses verticalRatio. It does nothing if there is no streamer or no active
     * size.
     */
    private fun updatePreviewRatio() {
        streamerGL?.let {
            it.activeCameraVideoSize?.let { size ->
                Timber.d(
                        "updatePreviewRatio(), preview_size:[%s:%s], ratio:[%s], vratio:[%s]",
                        size.width,
                        size.height,
                        size.ratio,
                        size.verticalRatio
                )
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requireView().findViewById<AspectFrameLayout>(R.id.preview_afl).setAspectRatio(size.ratio)
                } else {
                    requireView().findViewById<AspectFrameLayout>(R.id.preview_afl).setAspectRatio(size.verticalRatio)
                }
            }
        }
    }

    override fun onStopCaptureClicked() {
        super.onStopCaptureClicked()
        val rotation: Int? = activity?.windowManager?.defaultDisplay?.rotation
        // After the base class handles the stop, the current display rotation is sent to the
        // streamer again.
        rotation?.let { streamerGL?.setDisplayRotation(it) }
    }

    override fun startCountDownAnimation() {
        hideConnectingTextView()
        // The three views below hide the pre-live form. The countdown starts at 3 and calls
        // onBroadcastStarted when it ends.
        mPresenter.isWaitingForRecord = false
        view?.findViewById<LinearLayout>(R.id.stream_live_link_container)?.visibility = View.GONE
        view?.findViewById<SabaTextInputLayout>(R.id.stream_title_et_container)?.visibility = View.GONE
        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.visibility = View.GONE
        view?.findViewById<MaterialProgressBar>(R.id.live_init_check_progress)?.visibility = View.GONE
        countDownAnimation = CountDownAnimation(requireView().findViewById<TextView>(R.id.live_count_down_timer), 3)
        countDownAnimation?.setCountDownListener(object : CountDownAnimation.CountDownListener {
            override fun onCountDownEnd(animation: CountDownAnimation) {
                onBroadcastStarted()
            }
        })
        countDownAnimation?.start()
    }

    override fun clearCountDownAnimation() {
        countDownAnimation?.cancel()
    }

    /**
     * This and the next three overrides only switch visibility of the more button and its progress
     * bar; GONE also frees their layout space.
     */
    override fun hideCommentToggleButton() {
        requireView().findViewById<ImageButton>(R.id.btn_controls_more).apply {
            visibility = View.GONE
        }
    }

    override fun showCommentToggleButton() {
        requireView().findViewById<ImageButton>(R.id.btn_controls_more).apply {
            visibility = View.VISIBLE
        }
    }

    override fun hideCommentToggleProgress() {
        requireView().findViewById<MaterialProgressBar>(R.id.controls_comment_toggle_pb).visibility = View.GONE
    }

    override fun showCommentToggleProgress() {
        requireView().findViewById<MaterialProgressBar>(R.id.controls_comment_toggle_pb).visibility = View.VISIBLE
    }

    override fun showCommentToggleError(msg: String) {
        showToast(msg)
    }

    override fun showCommentEnabledIcon() {
        showToast(getString(R.string.comment_now_enabled))
        // The toast is shown first, then the social view is enabled; view?. skips the widget once
        // the view is gone.
        view?.findViewById<LiveSocialView>(R.id.stream_fragment_social_view)?.enableSocial()
    }

    override fun showCommentDisabledIcon() {
        showToast(getString(R.string.comment_now_disabled))
        view?.findViewById<LiveSocialView>(R.id.stream_fragment_social_view)?.disableSocial()
    }


    override fun showCommentToggleError(@StringRes msg: Int) {
        // The string-resource overload resolves the text and delegates, so both error paths end in
        // the same toast.
        showCommentToggleError(getString(msg))
    }

    override fun showAndUpdateCommentToggle(commentToggleUrl: String) {
        // Each call replaces the previous click listener, so only the latest toggle URL is sent to
        // the presenter.
        requireView().findViewById<ImageButton>(R.id.btn_controls_more).setOnClickListener {
            mPresenter.onCommentToggleClicked(commentToggleUrl)
        }
    }

    override fun showCommentToggleDialog(commentToggleUrl: String, isCommentEnabled: Boolean) {
        Timber.d("showCommentToggleDialog(), commentToggleUrl:[%s], isCommentEnabled:[%s]", commentToggleUrl, isCommentEnabled)
        activity?.let { activity ->

            val sheetView = layoutInflater.inflate(R.layout.view_bottom_live_stream_settings, null)

            // isChecked is set before the change listener is attached, so showing the current
            // state does not call toggleLiveComment.
            sheetView.findViewById<Switch>(R.id.live_stream_comments_toggle_switch).isChecked = isCommentEnabled
            sheetView.findViewById<Switch>(R.id.live_stream_comments_toggle_switch).setOnCheckedChangeListener { _, isChecked ->
                mPresenter.toggleLiveComment(isChecked, commentToggleUrl)
            }
            // Tapping the label toggles the switch, which fires the listener above just like a
            // direct tap.
            sheetView.findViewById<TextView>(R.id.live_stream_comments_toggle_tv).setOnClickListener(CommentToggleClickListener(sheetView))


            // A new sheet and dialog are made on every call; the field keeps only the latest so
            // hideCommentToggleDialog can dismiss it.
            settingsBottomSheetDialog = BottomSheetDialog(activity)
            settingsBottomSheetDialog?.setContentView(sheetView)


            settingsBottomSheetDialog?.show()
        }
    }

    override fun openSettings() {
        super.openSettings()
    }


    override fun forceLivePublishDone() {
        // Routing through onStopCaptureClicked means a forced finish also resets the display
        // rotation.
        onStopCaptureClicked()
    }


    override fun onVideoCaptureStateChanged(state: CAPTURE_STATE) {
        super.onVideoCaptureStateChanged(state)
        // The indicator is hidden on every capture state change, not only on STARTED.
        setIndicatorVisible(false)

        if (state == CAPTURE_STATE.STOPPED) {
            // A STOPPED state rebuilds only when updateStreamConfig asked for a restart and a
            // surface is still held.
            if (shouldRestartVideoCapture) {
                if (surfaceHolder != null) {
                    createStreamer(surfaceHolder!!)
                }
            }
        }
    }


    private val previewHolderCallback = object : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            if (LOG_STATES) Timber.d("surfaceCreated()")
            // Because surfaceDestroyed clears the field, this only skips a create that arrives
            // with no destroy in between.
            if (surfaceHolder != null) {
                Timber.d("surfaceHolder already set")
                return
            }
            surfaceHolder = holder
            createStreamer(surfaceHolder!!)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            if (LOG_STATES) Timber.d("surfaceDestroyed()")
            // The holder is cleared before release so later calls from onResume or the STOPPED
            // state do not build on a dead surface.
            surfaceHolder = null
            releaseStreamer()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            if (LOG_STATES) Timber.d("surfaceChanged() " + width + "x" + height)
            // don't update surface if mStreamer is Disconnecting or released
            if (mStreamer != null) {
                // The size from builder.setSurfaceSize is the view size read at build time; this
                // keeps the streamer in step as the surface resizes.
                streamerGL?.setSurfaceSize(Streamer.Size(width, height))
            }
        }
    }

    private fun createStreamer(holder: SurfaceHolder) {
        Timber.d("createStreamer(), mIsVideoConfigLoadedFromAPI:[%b], mIsOnStopCalled:[%b]", mIsVideoConfigLoadedFromAPI, mIsOnStopCalled)

        // After onStop the streamer is not rebuilt; camera controls are hidden and the final live
        // summary is shown instead.
        if (mIsOnStopCalled) {
            view?.findViewById<ImageButton>(R.id.btn_flip)?.visibility = View.GONE
            view?.findViewById<ImageButton>(R.id.btn_controls_more)?.visibility =
                View.GONE

            view?.findViewById<ImageButton>(R.id.btn_flash)?.visibility = View.GONE
            view?.findViewById<ImageButton>(R.id.btn_mute)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.controls_visitcount_tv)?.visibility = View.GONE
            liveTitleTV?.visibility = View.GONE
            view?.findViewById<View>(R.id.live_stream_info_divider)?.visibility = View.GONE

            showFinalLiveInfo()
            return
        }

        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val builder = StreamerGLBuilder()

        val cameraList = CameraManager.getCameraList(activity, camera2Enabled)

        // A null or empty camera list shows a toast and leaves no streamer, so button handlers
        // that check mStreamer stay inactive.
        if (cameraList == null || cameraList.isEmpty()) {
            showToast(getString(R.string.no_camera_found))
            return
        }
        val activeCameraInfo = SettingsUtils.getActiveCameraInfo(cameraList, activity)

        builder.setContext(activity)

        builder.setListener(this) // Streamer.Listener

        builder.setUserAgent("Aparat")


        // Applied only with developer options on, with a default of "200"; Integer.parseInt throws
        // NumberFormatException on a non-numeric stored value.
        if (devOptsEnabled) {
            builder.setMaxBufferItems(
                    Integer.parseInt(
                            defaultPrefs.getString(
                                    getString(R.string.max_buffer_items_key),
                                    Integer.toString(200)
                            )
                    )
            )
        }

        // setting Sound Configuration
        builder.setAudioConfig(fillAudioConfig())

        // set Camera2 support if available
        builder.setCamera2(camera2Enabled)


        // read/modify/write focusConfig
        val focusMode = SettingsUtils.focusMode(activity)
        // A focus preference of 1 selects infinity, which on camera2 means AF off with distance 0;
        // any other value selects continuous video focus. Camera2 uses the CameraMetadata fields
        // and the older API uses the Camera.Parameters fields.
        if (camera2Enabled) {
            if (focusMode != 1) {
                focusConfig.focusMode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            } else {
                focusConfig.focusMode = CameraMetadata.CONTROL_AF_MODE_OFF
                focusConfig.focusDistance = 0.0f // infinite focus distance
            }
            focusConfig.awbMode = SettingsUtils.awbMode21(activity)
            focusConfig.antibandingMode = SettingsUtils.antibandingMode21(activity)
        } else {
            if (focusMode != 1) {
                focusConfig.focusMode16 = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            } else {
                focusConfig.focusMode16 = Camera.Parameters.FOCUS_MODE_INFINITY
            }
            focusConfig.awbMode16 = SettingsUtils.awbMode16(activity)
            focusConfig.antibandingMode16 = SettingsUtils.antibandingMode16(activity)
        }
        // focusConfig is a shared field, so every rebuild overwrites whatever focus mode a gesture
        // set earlier.
        focusConfig.exposureCompensation = SettingsUtils.exposureCompensation(activity)

        builder.setFocusMode(focusConfig)


        // Video Config
        val videoConfig = VideoConfig()
        var pref: String?
        val values: List<String>

        val streamSize =
            defaultPrefs.getString(getString(R.string.stream_size_key), "${LiveStreamPresenter.DEFAULT_STREAM_WIDTH}X${LiveStreamPresenter.DEFAULT_STREAM_HEIGHT}")!!

        // Size strings use an uppercase X, matching what updateStreamConfig writes; for example,
        // "1280X720" gives width 1280 and height 720. A value without X leaves values with one
        // element, and values[1] then throws.
        values = streamSize.split("X")
        val streamWidth = values[0].toInt()
        val streamHeight = values[1].toInt()

        // This is the capture size for the active camera, taken from SettingsUtils; it is separate
        // from the stream size used for encoding below.
        val videoSize = SettingsUtils.getVideoSize(activeCameraInfo, activity)

        videoConfig.videoSize = if (swapVideoSize)
            Streamer.Size(streamHeight, streamWidth) else Streamer.Size(streamWidth, streamHeight)
        pref = defaultPrefs.getString(getString(R.string.fps_key), getString(R.string.fps_default))
        // fps is parsed as a float, so strings such as "30.0" written by updateStreamConfig are
        // accepted.
        videoConfig.fps = java.lang.Float.parseFloat(pref!!)
        val keyFrameInterval = defaultPrefs.getString(
                getString(R.string.key_frame_interval_key),
                getString(R.string.key_frame_interval_default)
        )!!
        videoConfig.keyFrameInterval = Integer.parseInt(keyFrameInterval)
        val bitrate =
            defaultPrefs.getString(getString(R.string.bitrate_key), getString(R.string.bitrate_default))!!
        videoConfig.bitRate = Integer.parseInt(bitrate)
        builder.setVideoConfig(videoConfig)

        builder.setSurface(holder.surface)
        val surfaceView = requireView().findViewById<SurfaceView>(R.id.surface_view)
        // Uses the view's current size; surfaceChanged later sends the actual surface size.
        builder.setSurfaceSize(Streamer.Size(surfaceView.width, surfaceView.height))


        val myOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            StreamerGL.ORIENTATIONS.PORTRAIT
        } else {
            StreamerGL.ORIENTATIONS.LANDSCAPE
        }

        builder.setVideoOrientation(myOrientation)

        val defaultDisplay = activity?.windowManager?.defaultDisplay
        if (defaultDisplay != null)
            builder.setDisplayRotation(defaultDisplay.rotation)


        // The same key that CameraSpinnerRunnable writes and setupCameraSpinner reads.
        val cameraId = defaultPrefs.getString(getString(R.string.cam_key), getString(R.string.cam_default))


        val config = CameraConfig()
        config.cameraId = cameraId
        config.videoSize = videoSize

        builder.addCamera(config)
        builder.setCameraId(cameraId)

        Timber.d("Camera #" + cameraId + " size: " + Integer.toString(videoSize.width) + "x" + Integer.toString(videoSize.height))

        // With more than one camera, every camera other than the active one is examined and each
        // overwrites altCameraId, so the last such camera in the list is registered for flipping.
        // Its size is the first that matches exactly, then the first narrower one with the same
        // aspect ratio, then the first that fits inside, and finally recordSizes[0]. All
        // comparisons use the unswapped stream width and height.
        if (cameraList.size > 1) {
            var found = false
            var altCameraId: String? = null
            var altCameraVideoSize: Streamer.Size? = null

            for (cameraInfo in cameraList) {
                if (!cameraInfo.cameraId.equals(cameraId)) {
                    altCameraId = cameraInfo.cameraId
                    // found is reset for each camera so one camera's match does not skip the
                    // search for the next.
                    found = false

                    // try to find exact size
                    for (size in cameraInfo.recordSizes.indices) {
                        if (cameraInfo.recordSizes[size].width == streamWidth && cameraInfo.recordSizes[size].height == streamHeight) {
                            altCameraVideoSize =
                                Streamer.Size(cameraInfo.recordSizes[size].width, cameraInfo.recordSizes[size].height)
                            found = true
                            break
                        }
                    }

                    // try to find a narrower size with the same aspect ratio
                    if (!found) {
                        for (size in cameraInfo.recordSizes.indices) {
                            // The ratio test passes when the two aspect ratios differ by less than
                            // 1%. For a 1280X720 stream (1.778), 960x540 gives |1.778/1.778 − 1| =
                            // 0 and is accepted, while 640x480 gives |1.778/1.333 − 1| ≈ 0.333 and
                            // is rejected.
                            if (cameraInfo.recordSizes[size].width < streamWidth && abs(
                                    streamWidth.toDouble() / streamHeight.toDouble() / (cameraInfo.recordSizes[size].width.toDouble() /
                                            cameraInfo.recordSizes[size].height.toDouble()) - 1.0) < 0.01
                            ) {
                                altCameraVideoSize = Streamer.Size(
                                        cameraInfo.recordSizes[size].width,
                                        cameraInfo.recordSizes[size].height
                                )
                                found = true
                                break
                            }
                        }
                    }

                    // try to find smaller size
                    if (!found) {
                        for (size in cameraInfo.recordSizes.indices) {
                            if (cameraInfo.recordSizes[size].height <= streamHeight && cameraInfo.recordSizes[size].width <= streamWidth) {
                                altCameraVideoSize =
                                    Streamer.Size(cameraInfo.recordSizes[size].width, cameraInfo.recordSizes[size].height)
                                found = true
                                break
                            }
                        }
                    }

                    // The last fallback reads recordSizes[0], so it needs the camera to report at
                    // least one size.
                    if (!found) {
                        altCameraVideoSize = Streamer.Size(
                                cameraInfo.recordSizes[0].width,
                                cameraInfo.recordSizes[0].height
                        )
                    }
                }
            }

            if (altCameraId != null && altCameraVideoSize != null) {
                val altConfig = CameraConfig()
                altConfig.cameraId = altCameraId
                altConfig.videoSize = altCameraVideoSize
                builder.addCamera(altConfig)
                Timber.d("Camera #" + altCameraId + " size: " + Integer.toString(altCameraVideoSize.width) + "x" + Integer.toString(altCameraVideoSize.height))
            }

            // setup camera flip button
            requireView().findViewById<ImageButton>(R.id.btn_flip).visibility =
                    if (altCameraId != null && altCameraVideoSize != null) {
                        isFrontCameraAvailable = true
                        if (mPresenter.shouldShowCameraControls)
                            View.VISIBLE
                        else
                            View.INVISIBLE
                    } else {
                        View.INVISIBLE
                    }
        } else {
            requireView().findViewById<ImageButton>(R.id.btn_flip).visibility = View.INVISIBLE
        }

        // Build
        streamerGL = builder.build()
        streamerGL?.let { streamer ->
            mStreamer = streamer

            startVideoCapture()
            startAudioCapture()

            // The ratio is set after capture starts, using the active camera's video size.
            updatePreviewRatio()
        }
    }

    /**
     * Saves the server-supplied config to the same prefs createStreamer reads. commit() writes
     * them synchronously, before the streamer is released. Size is stored as "WxH" and fps as e.g.
     * "30.0", which parseFloat reads back.
     */
    override fun updateStreamConfig(videoSize: Streamer.Size, fps: Float, keyFrameInterval: Int, bitRate: Int, mLiveId: String) {
        Timber.d(
                "updateStreamConfig(), videoSize:[%s:%s], fps:[%f], keyFrameInterval:[%d], bitRate:[%d], mLiveId:[%s]",
                videoSize.width,
                videoSize.height,
                fps,
                keyFrameInterval,
                bitRate,
                mLiveId
        )

        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        prefs.edit()
                .putString(getString(R.string.fps_key), "$fps")
                .putString(
                        getString(R.string
                                .stream_size_key
                        ),
                        "${videoSize.width}X${videoSize.height}"
                )
                .putString(getString(R.string.bitrate_key), "$bitRate")
                .putString(getString(R.string.key_frame_interval_key), "$keyFrameInterval")
                .commit()

        // With shouldRestartVideoCapture set, a STOPPED capture state after the release rebuilds
        // the streamer from the prefs just committed.
        mIsVideoConfigLoadedFromAPI = true
        shouldRestartVideoCapture = true

        releaseStreamer()

        val streamSize =
            prefs.getString(getString(R.string.stream_size_key), "${LiveStreamPresenter.DEFAULT_STREAM_WIDTH}X${LiveStreamPresenter.DEFAULT_STREAM_HEIGHT}")!!
        val values = streamSize.split("X")
        val streamVideoSize = Streamer.Size(values[0].toInt(), values[1].toInt())
        val videoConfig = VideoConfig()
        videoConfig.videoSize = if (swapVideoSize)
            Streamer.Size(streamVideoSize.height, streamVideoSize.width) else streamVideoSize
        videoConfig.fps = java.lang.Float.parseFloat(prefs.getString(getString(R.string.fps_key), getString(R.string.fps_default)))
        videoConfig.keyFrameInterval = Integer.parseInt(prefs.getString(
                getString(R.string.key_frame_interval_key),
                getString(R.string.key_frame_interval_default)
        ))
        videoConfig.bitRate = Integer.parseInt(prefs.getString(getString(R.string.bitrate_key), getString(R.string.bitrate_default)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Works out camera2 use the same way onViewCreated does and loads the camera list into the
     * field. It labels each entry with its id and facing and selects the index stored under
     * cam_key; a non-numeric stored value makes toInt throw. The return indexes the list by that
     * index, so it needs a non-null list with more than activeCameraId entries.
     */
    private fun setupCameraSpinner(camerasSpinner: Spinner): CameraInfo? {
        var activeCameraId = 0
        var use_camera2_api = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
            use_camera2_api = if (defaultPrefs
                            .getBoolean(
                                    getString(R.string.pref_devopts_key),
                                    java.lang.Boolean.parseBoolean(getString(R.string.pref_devopts_default))
                            )
            ) {
                defaultPrefs
                        .getBoolean(
                                getString(R.string.pref_camera2_key),
                                java.lang.Boolean.parseBoolean(getString(R.string.pref_camera2_default))
                        )
            } else {
                SettingsUtils.allowCamera2Support(activity)
            }
        }

        cameraList = CameraManager.getCameraList(activity, use_camera2_api)
        activity?.let {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(it)

            activeCameraId = defaultPrefs.getString(getString(R.string.cam_key), "0")?.toInt() ?: 0
        }
        if (cameraList != null) {

            if (!cameraList!!.isEmpty()) {
                camerasSpinner.isEnabled = true

                val cameras = arrayOfNulls<String>(cameraList!!.size)
                val cameraIds = arrayOfNulls<String>(cameraList!!.size)
                val meAdapter = mutableListOf<String>()
                val selectedItem = camerasSpinner.selectedItem

                // Each label is "<cameraId> <facing>", with facing from the lensFacingBack flag.
                for (i in cameraList!!.indices) {
                    val cameraInfo = cameraList!![i]
                    val cameraFacing = getString(
                            if (cameraInfo.lensFacingBack)
                                R.string.camera_back
                            else
                                R.string.camera_front
                    )

                    cameras[i] = "${cameraInfo.cameraId} $cameraFacing"
                    meAdapter.add(cameras[i].toString())
                }


                camerasSpinner.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, meAdapter)

                // The stored value is used as a spinner position, the same form
                // CameraSpinnerRunnable saves.
                camerasSpinner.setSelection(activeCameraId)
            } else {
                camerasSpinner.isEnabled = false
            }
        } else {
            camerasSpinner.isEnabled = false
        }

        return cameraList!![activeCameraId]
    }

    /**
     * Lists the camera's record sizes as "WxH" with a lowercase x and selects the position stored
     * under video_size_key. A null camera only disables the spinner.
     */
    private fun setupVideoSizeSpinner(activeCameraInfo: CameraInfo?, videoSizesSpinner: Spinner) {
        var activeVideoSizeId = 0
        activity?.let {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(it)
            activeVideoSizeId = defaultPrefs.getString(getString(R.string.video_size_key), "0")?.toInt() ?: 0
        }

        if (activeCameraInfo == null) {
            videoSizesSpinner.isEnabled = false
            return
        }

        videoSizesSpinner.isEnabled = true

        val videoSizeList = arrayOfNulls<String>(activeCameraInfo.recordSizes.size)
        val adapter = mutableListOf<String>()

        for (i in videoSizeList.indices) {
            videoSizeList[i] = "${activeCameraInfo
                .recordSizes[i].width}x${activeCameraInfo.recordSizes[i].height}"
            adapter.add(videoSizeList[i].toString())

        }

        videoSizesSpinner.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, adapter)
        videoSizesSpinner.setSelection(activeVideoSizeId)
    }

    internal var mFlipButtonListener = View.OnClickListener {
        // Both actions are ignored until capture has STARTED. The preview ratio is refreshed after
        // flip because the other camera may use a different video size.
        if (mStreamer != null && mVideoCaptureState == CAPTURE_STATE.STARTED) {
            streamerGL?.flip()
            updatePreviewRatio()
        }
    }


    internal var mShootButtonListener = View.OnClickListener {
        if (mStreamer != null && mVideoCaptureState == CAPTURE_STATE.STARTED) {
            val format = SettingsUtils.snapshotFormat(activity)
            // A null file from StorageUtils shows the failure toast; otherwise the saved-path
            // toast appears right after takeSnapshot is requested.
            val file = StorageUtils.newImageFile(activity, format)
            if (file != null) {
                val snapshotQuality = SettingsUtils.snapshotQuality(activity)
                streamerGL?.takeSnapshot(file, format, snapshotQuality)


                showToast(String.format(getString(R.string.snapshot_saved_to), file.toString()))
            } else {
                showToast(getString(R.string.err_snapshot_failed))
            }
        }
    }

    override fun hideCommentToggleDialog() {
        // Only the most recent sheet is dismissed; dialogs from earlier calls are no longer
        // referenced.
        if (settingsBottomSheetDialog != null) {
            settingsBottomSheetDialog!!.dismiss()
        }

    }

    override fun onConfigLoadStarted() {
        requireView().findViewById<MaterialProgressBar>(R.id.live_init_check_progress).visibility = View.VISIBLE
        // INVISIBLE keeps the start button's place while the progress bar is shown.
        requireView().findViewById<MaterialButton>(R.id.start_live_btn).visibility = View.INVISIBLE
    }

    override fun onConfigLoadFinished() {
        requireView().findViewById<MaterialProgressBar>(R.id.live_init_check_progress).visibility = View.GONE
    }

    override fun showConnectionCheckCancelled() {
        showToast(getString(R.string.connection_check_cancelled))
    }

    inner class MyOnTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // Returning true consumes every touch on the preview after passing it to the detector.
            gestureDetector?.onTouchEvent(motionEvent)
            return true
        }
    }

    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Double tap switches to continuous video focus. The older field is always set and the
            // camera2 field only on Lollipop and later, then the shared focusConfig is applied to
            // the running streamer.
            if (mStreamer != null && mVideoCaptureState == CAPTURE_STATE.STARTED) {
                focusConfig.focusMode16 = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    focusConfig.focusMode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                }
                streamerGL?.focus(focusConfig)
                showToast(getString(R.string.new_focus_continuous_video))
            }
            return true
        }

        /**
         * Long press switches to infinity focus, using AF off with distance 0 on camera2. Like
         * onDoubleTap, it only acts while capture is STARTED.
         */
        override fun onLongPress(e: MotionEvent) {
            if (mStreamer != null && mVideoCaptureState == CAPTURE_STATE.STARTED) {
                focusConfig.focusMode16 = Camera.Parameters.FOCUS_MODE_INFINITY
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    focusConfig.focusMode = CameraMetadata.CONTROL_AF_MODE_OFF
                    focusConfig.focusDistance = 0.0f // infinite focus distance
                }
                streamerGL?.focus(focusConfig)
                showToast(getString(R.string.new_focus_infinity))
            }
        }
    }


    /**
     * Created in onViewCreated; MyOnTouchListener's safe call skips touches that arrive before
     * that.
     */
    private var gestureDetector: GestureDetectorCompat? = null

    private val gestureTag = "Gestures"

    /**
     * A single FocusMode that createStreamer fills in and the gesture handlers change in place.
     */
    private val focusConfig = FocusMode()


}

/*
 * Streams camera video and audio through a legacy camera preview surface, but only once both the
 * surface exists and the stream settings have been stored. updateStreamConfig writes size, frame
 * rate, key-frame interval and bitrate into the default shared preferences and sets
 * streamConfigured, while the surface callback remembers the holder. Whichever of the two arrives
 * second calls startStreaming, which reads the settings back, builds the streamer and starts video
 * and audio capture. onResume starts again with a remembered holder, and surfaceDestroyed clears
 * the holder and releases the streamer. Most view callbacks inherited from the base class are left
 * empty here.
 */
package com.norbevex.ui.fragments

import android.hardware.Camera
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.norbevex.R
import com.norbevex.utils.live.CameraManager
import com.norbevex.utils.live.SettingsUtils
import com.norbevex.widget.AspectFrameLayout
import com.google.android.material.button.MaterialButton
import com.garrinix.util.DeviceInfo
import com.dorsara.libstream.FocusMode
import com.dorsara.libstream.Streamer
import com.dorsara.libstream.StreamerCameraBuilder
import com.dorsara.libstream.VideoConfig
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class LegacyStreamFragment : BaseStreamFragment() {

  companion object {
    /**
     * The URL goes into the arguments bundle under "extra_live_init_url", so it is restored with
     * the fragment when Android recreates it.
     */
    fun newInstance(liveInitUrl: String): LegacyStreamFragment {
      val fragment = LegacyStreamFragment()
      val bundle = Bundle()
      bundle.putString("extra_live_init_url", liveInitUrl)
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Holds the live preview surface. It is non-null only between surfaceCreated and
   * surfaceDestroyed, and onResume and updateStreamConfig use it to decide whether streaming can
   * start.
   */
  private var surfaceHolder: SurfaceHolder? = null
  /**
   * Set only by updateStreamConfig, and never reset here. Until it is set, startStreaming returns
   * without building anything.
   */
  private var streamConfigured = false

  private val previewHolderCallback = object : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
      if (LOG_STATES) {
        Log.d(TAG, "surfaceChanged() ${width}x$height")
      }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
      if (LOG_STATES) {
        Log.d(TAG, "surfaceDestroyed()")
      }
      // The holder is cleared before release so that a later onResume does not try to stream onto
      // a destroyed surface.
      surfaceHolder = null
      releaseStreamer()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
      if (LOG_STATES) {
        Log.d(TAG, "surfaceCreated()")
      }

      // A repeated surfaceCreated while a holder is still kept is ignored, which keeps a second
      // streamer from being built on the same surface.
      if (surfaceHolder != null) {
        Log.d(TAG, "surfaceCreated, already called")
        return
      }

      surfaceHolder = holder

      startStreaming(surfaceHolder!!)
    }
  }

  private fun startStreaming(holder: SurfaceHolder) {
    Log.d(TAG, "startStreaming")
    // Without a stored config the preferences may not hold the server-chosen values, so nothing is
    // built yet; updateStreamConfig calls back in later.
    if (!streamConfigured) {
      return
    }

    val pref = PreferenceManager.getDefaultSharedPreferences(activity)

    val cameraBuilder = StreamerCameraBuilder()

    val cameras = CameraManager.getCameraList(activity, false)

    // With a null or empty camera list the user sees a toast and no streamer is built.
    if (cameras == null || cameras.size == 0) {
      val error = getString(R.string.no_camera_found)
      showToast(error)
      return
    }

    val cameraInfo = SettingsUtils.getActiveCameraInfo(cameras, activity)

    cameraBuilder.setContext(activity)
    cameraBuilder.setListener(this)
    cameraBuilder.setUserAgent(DeviceInfo.getInstance().slashedUserAgent)

    // audio config
    cameraBuilder.setAudioConfig(fillAudioConfig())

    // camera
    cameraBuilder.setCamera2(false)

    val wmsFocusMode = FocusMode()
    wmsFocusMode.focusMode16 = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
    cameraBuilder.setFocusMode(wmsFocusMode)

    val camKey = getString(R.string.cam_key)
    val camDefault = getString(R.string.cam_default)
    cameraBuilder.setCameraId(pref.getString(camKey, camDefault))

    val videoConf = VideoConfig()

    val streamSizeKey = getString(R.string.stream_size_key)
    // The size is stored as width, capital X, height, in the same format updateStreamConfig
    // writes. For example, "1280X720" splits into ["1280", "720"] and gives Size(1280, 720), and
    // with no stored value it falls back to 854 by 480.
    val videoSize = pref.getString(streamSizeKey, "854X480")
    val videoSizeParams = videoSize!!.split("X")
    val streamingSize = Streamer.Size(videoSizeParams[0].toInt(), videoSizeParams[1].toInt())

    SettingsUtils.getVideoSize(cameraInfo, activity)

    SettingsUtils.getVideoSize(cameraInfo, activity)

    videoConf.videoSize = Streamer.Size(streamingSize.width, streamingSize.height)

    val fpsStr = pref.getString(
      getString(R.string.fps_key),
      getString(R.string.fps_default)
    )

    // Frame rate, key-frame interval and bitrate are stored as strings and parsed back here. A fps
    // of 30f is saved as "30.0" and parses to 30.0, while a non-numeric stored value throws
    // NumberFormatException.
    videoConf.fps = java.lang.Float.parseFloat(fpsStr)

    val keyIntervalStr = pref.getString(
      getString(R.string.key_frame_interval_key),
      getString(R.string.key_frame_interval_default)
    )
    videoConf.keyFrameInterval = Integer.parseInt(keyIntervalStr)

    val bitrateStr = pref.getString(
      getString(R.string.bitrate_key),
      getString(R.string.bitrate_default)
    )

    videoConf.bitRate = Integer.parseInt(bitrateStr)

    cameraBuilder.setVideoConfig(videoConf)

    // Display rotation is passed only while the fragment is attached to an activity. Otherwise the
    // builder keeps its own default.
    activity?.windowManager?.defaultDisplay?.rotation?.let { cameraBuilder.setDisplayRotation(it) }
    cameraBuilder.setSurfaceHolder(holder)
    // mStreamer is assigned before startVideoCapture and startAudioCapture run below.
    mStreamer = cameraBuilder.build()

    val previewFrame = requireView().findViewById<AspectFrameLayout>(R.id.preview_afl)

    // The preview frame takes the streamed size's aspect ratio, so 854x480 shapes the preview the
    // same way as the outgoing video.
    previewFrame.setAspectRatio(videoConf.videoSize.ratio)

    startVideoCapture()
    startAudioCapture()
  }

  override fun showConnectionCheckCancelled() {

  }

  override fun forceLivePublishDone() {
  }

  override fun startCountDownAnimation() {
  }

  override fun clearCountDownAnimation() {
  }

  override fun showConnectionQualifyFailed(msg: String) {
  }

  override fun showCommentEnabledIcon() {

  }

  override fun showCommentDisabledIcon() {

  }

  override fun showAndUpdateCommentToggle(commentToggleUrl: String) {
  }

  override fun finishLiveActivity() {
  }

  override fun showCommentToggleDialog(
    commentToggleUrl: String,
    isCommentEnabled: Boolean
  ) {

  }

  override fun hideCommentToggleDialog() {

  }

  override fun showCommentToggleButton() {

  }

  override fun hideCommentToggleButton() {

  }

  override fun showCommentToggleProgress() {

  }

  override fun hideCommentToggleProgress() {

  }

  override fun showCommentToggleError(msg: String) {

  }

  override fun showCommentToggleError(msg: Int) {

  }

  override fun onConfigLoadFinished() {
    // The progress bar is hidden once loading ends, but the start button hidden in
    // onConfigLoadStarted is not shown again here.
    val progress = requireView().findViewById<MaterialProgressBar>(R.id.live_init_check_progress)
    progress.visibility = View.GONE
  }

  override fun onConfigLoadStarted() {
    val progress = requireView().findViewById<MaterialProgressBar>(R.id.live_init_check_progress)
    progress.visibility = View.VISIBLE
    // The start button is made INVISIBLE rather than GONE, so the layout keeps its space while the
    // config loads.
    val btnStart = requireView().findViewById<MaterialButton>(R.id.start_live_btn)
    btnStart.visibility = View.INVISIBLE
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_legacy_stream, container, false)

    initUI(view)

    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // The holder survives a pause because only surfaceDestroyed clears it. If the surface is still
    // alive, streaming is rebuilt on it.
    if (surfaceHolder != null) {
      if (LOG_STATES) {
        Log.d(TAG, "surfaceCreated from resume")
      }
      startStreaming(surfaceHolder!!)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val surfaceView = requireView().findViewById<SurfaceView>(R.id.surface_view)
    // The surface lifecycle drives the streamer: creation may start it and destruction releases
    // it.
    surfaceView.holder.addCallback(previewHolderCallback)

    setupSettingsButton(activity!!)
    setupCaptureButton()
    setupFlashButton(true)
    setupMuteButton()
  }

  override fun updateStreamConfig(videoSize: Streamer.Size, fps: Float, keyFrameInterval: Int, bitRate: Int, mLiveId: String) {
    val pref = PreferenceManager.getDefaultSharedPreferences(activity)
    // apply() updates the in-memory preferences at once, so the startStreaming call below already
    // reads these new values.
    pref.edit()
      .putString(getString(R.string.fps_key), fps.toString())
      .putString(getString(R.string.stream_size_key), "${videoSize.width}X${videoSize.height}")
      .putString(getString(R.string.bitrate_key), bitRate.toString())
      .putString(getString(R.string.key_frame_interval_key), keyFrameInterval.toString())
      .apply()

    // The flag is set after the values are written, so a surface that arrives later also streams
    // with them.
    streamConfigured = true

    if (surfaceHolder != null) {
      startStreaming(surfaceHolder!!)
    }
  }

}

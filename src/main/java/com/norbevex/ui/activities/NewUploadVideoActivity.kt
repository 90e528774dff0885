/*
 * Hosts the video upload flow. A navigation host fragment switches between a my-videos list, a
 * video picker and an upload info form, and a destination listener keeps the toolbar title, back
 * arrow, FAB and upload button in step with the current screen. Incoming intents pick the starting
 * screen: a shared video or an edit request opens the info form with the video's path, type and
 * duration. Each resume asks the injected use case whether uploads are enabled, and if they are
 * not it shows a blocking dialog that closes the activity. Back presses on a partly filled form
 * ask about keeping a draft first.
 */
package com.norbevex.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.ExtensionUtils
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.domain.GetUpdateCheckUsecase
import com.norbevex.ui.fragments.NewMyVideosFragmentDirections
import com.norbevex.ui.fragments.VideoUploadInfoFragment
import com.jakewharton.rxbinding2.view.RxView
import com.garrinix.androidcore.commons.UiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_uploading_layout.*
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NewUploadVideoActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {
  /**
   * Holds the current upload-availability check so that a new check or onStop can cancel the
   * previous one.
   */
  private var updateCheckDisposable: Disposable? = null

  @Inject
  lateinit var mUpdateCheckUsecase: GetUpdateCheckUsecase

  @Inject
  lateinit var notificationManager: NotificationManager

  /**
   * Null while the graph has no current destination; callers compare its id against screen ids.
   */
  fun getCurrentDestination(): NavDestination? =
    findNavController(R.id.myvideos_host_fragment).currentDestination

  /**
   * Subscribes to the update-check use case and delivers the result on the main thread. The dialog
   * appears only when the response carries an uploadEnable entry whose enable flag is false, and
   * errors are only logged.
   */
  private fun checkUploadAvailability(): Unit {
    // Cancels any earlier check so that repeated resumes do not stack subscriptions.
    updateCheckDisposable?.dispose()
    updateCheckDisposable = mUpdateCheckUsecase.execute("4.5.2")
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
                   it?.update?.appConfig?.uploadEnable?.let {
                     if (!it.enable) {
                       // The dialog cannot be cancelled, so the only way out is OK, which finishes
                       // the activity; its body text is the config entry's title.
                       MaterialDialog.Builder(this)
                         .title(R.string.error)
                         .content(it.title)
                         .positiveColor(ContextCompat.getColor(this, R.color.primary))
                         .positiveText(R.string.ok_informal)
                         .onPositive { dialog, which -> finish() }
                         .cancelable(false)
                         .show()
                     }
                   }
                 }, { Timber.e(it, "checkUploadAvailability()") })
  }

  var elapsedTime: Long = 0L

  @SuppressLint("CheckResult")
  fun initUi() {
    setSupportActionBar(uploading_activity_toolbar)

    // Clicks are debounced for 300 ms on the main thread, so a quick double tap triggers one
    // upload, and the button acts only while the info form is showing.
    RxView.clicks(uploading_activity_upload_btn)
      .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
      .subscribe({
                   val destinationId = getCurrentDestination()?.id
                   when (destinationId) {
                     R.id.videoUploadInfoFragment -> {
                       ExtensionUtils.getFragment(this, VideoUploadInfoFragment::class.java)?.upload()
                     }
                     else -> Unit
                   }

                 }, {})

    // The FAB is visible only on the my-videos list, which is where this action starts from.
    upload_activity_fab.setOnClickListener {
      findNavController(R.id.myvideos_host_fragment)
        .navigate(R.id.action_newMyVideosFragment_to_videoPickerFragment)
    }
  }

  /**
   * Hides the keyboard, then on the info form with any field filled shows the draft dialog and
   * stops; every other case falls through to the default back handling.
   */
  override fun onBackPressed() {
    UiUtils.hideSoftKeyboard(this)
    when (getCurrentDestination()?.id) {
      R.id.videoUploadInfoFragment -> {

        ExtensionUtils.getFragment(this, VideoUploadInfoFragment::class.java)
          ?.takeIf { it.isAnyDataFilled() }?.let {
            showSaveDraftDialog(it)
            return
          }
      }
    }

    super.onBackPressed()
  }

  /**
   * Goes back with the default handling, skipping the draft prompt.
   */
  fun onBackPressedForced() = super.onBackPressed()

  /**
   * autoDismiss is off, so the dialog stays until a handler closes it: Keep hands the dialog to
   * the fragment's saveDraft, and the negative button dismisses it itself.
   */
  private fun showSaveDraftDialog(it: VideoUploadInfoFragment) {
    MaterialDialog.Builder(this)
      .title(R.string.warning)
      .autoDismiss(false)
      .content(R.string.upload_data_filled_want_to_draft)
      .positiveColor(ContextCompat.getColor(this, R.color.primary))
      .negativeColor(ContextCompat.getColor(this, R.color.primary))
      .positiveText(R.string.keep)
      .negativeText(R.string.i_dont_want_it)
      .onPositive { dialog: MaterialDialog, _: DialogAction ->
        it.saveDraft(dialog)
      }
      .onNegative { dialog, which ->
        dialog.dismiss()
        // Calls the base back handling rather than this class's override, so the draft prompt is
        // not shown again.
        super.onBackPressed()
      }
      .show()
  }


  override fun onBackStackChanged() {

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    Timber.d("onCreate()")
    // Orientation is requested before super.onCreate, so the activity starts in portrait wherever
    // this resource is true.
    if (resources.getBoolean(R.bool.portrait_only)) {
      requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_uploading_layout)
    // Injection happens here, before onResume starts the availability check that needs the use
    // case.
    AparatApp.getComponent(this).inject(this)

    val navController = findNavController(R.id.myvideos_host_fragment)
    // Runs on every screen change: the up arrow shows everywhere except the my-videos list, the
    // FAB shows only there, and the upload button shows only on the info form.
    navController.addOnDestinationChangedListener { controller, destination, arguments ->
      Timber.e(destination.toString())
      supportActionBar?.let {
        it.title = destination.label
        it.setDisplayHomeAsUpEnabled(destination.id != R.id.newMyVideosFragment)
        it.setHomeAsUpIndicator(R.drawable.ic_action_back_nav)
      }
      Timber.d("destination:[%s]", destination.label)
      upload_activity_fab?.isVisible = destination.id == R.id.newMyVideosFragment
      uploading_activity_upload_btn.visibility = when (destination.id) {
        R.id.videoUploadInfoFragment -> View.VISIBLE
        else -> View.GONE
      }
    }
    // initUi needs the views inflated by setContentView above.
    initUi()
    setupActionBarWithNavController(navController)
    // A recreated activity gets its screen back from the saved navigation state.
    if (savedInstanceState == null) {
      handleIntent(intent)
    }
  }

  /**
   * Intents delivered to a running instance go through the same handling as the launch intent.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    intent?.let {
      handleIntent(it)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The toolbar home button goes through onBackPressed, so it gets the same draft prompt as the
    // system back button.
    return if (item?.itemId == android.R.id.home) {
      onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }

  }

  override fun onResume() {
    super.onResume()
    checkUploadAvailability()
  }

  override fun onStop() {
    super.onStop()
    updateCheckDisposable?.dispose()
  }

  override fun onSupportNavigateUp(): Boolean =
    findNavController(R.id.myvideos_host_fragment).navigateUp()


  /**
   * Navigates from the my-videos list to the info form with the file's path, MIME type and
   * duration. It then cancels the notification whose id is the absolute hash code of the file
   * address.
   */
  fun showVideoEditInfo(uploadArg: UploadInfoArgs, addToBackStack: Boolean = false) {
    findNavController(R.id.myvideos_host_fragment)
      .navigate(
        NewMyVideosFragmentDirections.actionNewMyVideosFragmentToVideoUploadInfoFragment(
          uploadArg.fileAddress,
          uploadArg.mimeType,
          uploadArg.duration
        )
      )

    // For example, a path whose hashCode is -42 cancels notification 42.
    notificationManager.cancel(Math.abs(uploadArg.fileAddress.hashCode()))
    setViewAsInfoSection()
  }

  fun setViewAsPickerSection() {
  }

  fun setViewAsInfoSection() {
  }

  fun setViewAsMyVideosSection() {
  }

  // Returns true only when the intent opened the upload info screen for editing.
  private fun handleIntent(intent: Intent):Boolean {
    Timber.d(
      "handleIntent(), newIntent:[%s], data:[%s], host:[%s], lastPathSegment:[%s]",
      intent,
      intent.data,
      intent.data?.host,
      intent.data?.lastPathSegment
    )

    // ACTION_SEND and ACTION_EDIT return early and leave the FAB to the destination listener;
    // ACTION_MY_VIDEOS shows the FAB, and any other or missing action hides it.
    when (intent.action) {
      Intent.ACTION_SEND -> {
        // A shared video goes straight to its upload form.
        intent.getStringExtra(ARG_VIDEO_PATH)?.let { path ->
          findNavController(R.id.myvideos_host_fragment).navigate(NewMyVideosFragmentDirections
            .actionNewMyVideosFragmentToVideoUploadInfoFragment(path, intent.type, intent.getStringExtra(ARG_VIDEO_DURATION)))
        }
        setViewAsInfoSection()
        return false
      }

      Intent.ACTION_EDIT -> {
        // Without this parcel nothing is opened and false is returned.
        val parcelableExtra = intent.getParcelableExtra<UploadInfoArgs>("com.norbevex.services.uploadarg")
        parcelableExtra?.let {
          showVideoEditInfo(parcelableExtra)
          return true
        }
        return false
      }
      ACTION_MY_VIDEOS -> {
        upload_activity_fab.visibility = View.VISIBLE
        return false
      }
    }
    upload_activity_fab.visibility = View.GONE
    return false
  }

  companion object {
    const val ACTION_MY_VIDEOS = "action_my_videos"

    const val ARG_VIDEO_PATH: String = "arg_video_path"
    const val ARG_VIDEO_DURATION: String = "arg_video_duration"

    const val MIN_SCALE = 0.0f
    const val MAX_SCALE = 5.0f

    /**
     * Builds the ACTION_SEND intent that handleIntent turns into a move to the info form; no MIME
     * type is set, so the form receives a null type.
     */
    fun sharedVideoStarter(
      activity: Activity,
      videoPath: String,
      duration: String
    ): Intent {
      return Intent(activity, NewUploadVideoActivity::class.java)
        .setAction(Intent.ACTION_SEND)
        .putExtra(ARG_VIDEO_PATH, videoPath)
        .putExtra(ARG_VIDEO_DURATION, duration)
    }
  }
}

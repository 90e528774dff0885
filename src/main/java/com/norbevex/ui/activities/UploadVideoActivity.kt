/*
 * Hosts the video upload screens and keeps the custom toolbar, app bar elevation and floating
 * button in step with whichever fragment is current. handleIntent picks the first fragment from
 * the starting intent. A shared video opens the details form, and an edit request opens that form
 * for existing upload data. The quick-view action opens the my-videos list, and any other intent
 * opens the picker. After each back-stack change, onBackStackChanged reapplies the toolbar state
 * through the show*Title methods, and onBackPressed guards unsaved form data with a
 * keep-or-discard dialog.
 */
package com.norbevex.ui.activities

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.core.view.ViewCompat
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.fragments.NewMyVideosFragment
import com.norbevex.ui.fragments.VideoPickerFragment
import com.norbevex.ui.fragments.VideoUploadInfoFragment
import com.norbevex.utils.UiUtils
import com.balysv.materialmenu.MaterialMenuDrawable
import com.balysv.materialmenu.MaterialMenuView
import com.garrinix.androidcore.ui.activities.BaseFragmentActivity
import com.garrinix.androidcore.utils.FileUtils
import timber.log.Timber
import java.io.File

class UploadVideoActivity : BaseFragmentActivity(), FragmentManager.OnBackStackChangedListener {

    /**
     * Time of the last accepted toolbar button click, in elapsedRealtime milliseconds; it starts
     * at 0, so the first click passes.
     */
    private var lastClickTime: Long = 0


    override fun setupToolbar(mToolbar: Toolbar) {
        super.setupToolbar(mToolbar)
        UiUtils.setCustomActionBarView(supportActionBar, R.layout.view_upload_toolbar)

        val menuBtn: MaterialMenuView = mToolbar.findViewById<View>(com.norbevex.R.id.view_upload_toolbar_menu) as MaterialMenuView
        menuBtn.setRTLEnabled(true)
        menuBtn.setState(MaterialMenuDrawable.IconState.ARROW)
        menuBtn.setOnClickListener {
            // Handle clicks
            Timber.d("onClicked()")
            this@UploadVideoActivity.onBackPressed()
        }
        findViewById<Button>(R.id.view_upload_toolbar_btn).setOnClickListener {
            // Ignore clicks that come within a second of the previous one
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // Updated only for accepted clicks. With clicks at 5000, 5600 and 6100 ms, the second
            // is dropped (600 < 1000) and the third passes, because it comes 1100 ms after the
            // first.
            lastClickTime = SystemClock.elapsedRealtime()
            val frag = getCurrentFragment()
            // Only the upload details form reacts to this button, by running validateInputs; on
            // other fragments a click does nothing further.
            if (frag != null && frag is VideoUploadInfoFragment) {
                if (frag.validateInputs()) {
                    return@setOnClickListener
                }
            }
        }

        (findViewById<Button>(R.id.view_upload_toolbar_btn) as Button).setOnLongClickListener(View.OnLongClickListener {
            // Works in debug mode only. Returning false leaves the long press unconsumed, so
            // Android still delivers the ordinary click on release and the debounced listener
            // above runs too.
            if (AparatApp.getInstance().isDebugMode()) {
                val frag = getCurrentFragment() as? VideoUploadInfoFragment
                frag?.onToolbarButtonLongClick()
            }
            false

        })
    }

    companion object {
        /**
         * Targets NewUploadVideoActivity with ACTION_QUICK_VIEW, the same action that handleIntent
         * here maps to the my-videos list.
         */
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, NewUploadVideoActivity::class.java).setAction(Intent.ACTION_QUICK_VIEW)
        }
    }

    /**
     * Sets the title, toolbar button, app bar elevation and floating button for the current
     * fragment. The picker and the details form get elevation 5 with the floating button hidden,
     * while the my-videos list gets elevation 0 with it shown. A null or other fragment leaves
     * everything as it was.
     */
    override fun onBackStackChanged() {
        val frag = getCurrentFragment()
        when {
            frag != null -> {
                Timber.d("onBackStackChanged(), fragment:[%s]", frag)
                when {
                    frag is VideoPickerFragment -> {
                        showUploadTitle()
                        ViewCompat.setElevation(getAppBar() as View, 5f)
                        findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.GONE
                    }
                    frag is VideoUploadInfoFragment -> {
                        showAboutTitle()
                        ViewCompat.setElevation(getAppBar() as View, 5f)
                        findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.GONE
                    }
                    frag is NewMyVideosFragment -> {
                        showMyVideosTitle()
                        ViewCompat.setElevation(getAppBar() as View, 0f)
                        with(findViewById<FloatingActionButton>(R.id.upload_activity_fab)) {
                            visibility = View.VISIBLE
                        }

                    }
                }
            }
        }
    }

    fun showUploadTitle() {
        with(findViewById<Button>(R.id.view_upload_toolbar_btn)) {
            visibility = View.GONE
        }
        with(findViewById<TextView>(R.id.view_upload_toolbar_title_tv)) {
            text = getString(R.string.upload_video)
        }
        findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.GONE
    }

    /**
     * In the my-videos state the floating button is shown, and its click opens the picker (set up
     * in onCreate).
     */
    fun showMyVideosTitle() {
        with(findViewById<Button>(R.id.view_upload_toolbar_btn)) {
            visibility = View.GONE
        }
        with(findViewById<TextView>(R.id.view_upload_toolbar_title_tv)) {
            text = getString(R.string.my_videos)
        }
        findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.VISIBLE
    }

    /**
     * The details form state is the only one with the toolbar action button visible, since that
     * button drives validateInputs on the form.
     */
    fun showAboutTitle() {
        with(findViewById<Button>(R.id.view_upload_toolbar_btn)) {
            visibility = View.VISIBLE
        }
        with(findViewById<TextView>(R.id.view_upload_toolbar_title_tv)) {
            text = getString(R.string.about_video)
        }
        findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.GONE
    }

    fun onEmptyHook() {
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_uploading_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation lock depends on a boolean resource and is requested before
        // super.onCreate runs.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        val intent = intent
        handleIntent(intent)
        // The floating button always opens a fresh picker through pushFragment, from any screen
        // where it is visible.
        with(findViewById<FloatingActionButton>(R.id.upload_activity_fab)) {
            setOnClickListener {
                pushFragment(VideoPickerFragment.newInstance())
            }
        }
    }

    /**
     * Returns true only when a form was opened from a shared video or from edit data. The
     * quick-view and default branches still replace the fragment but return false, and a send or
     * edit intent with no usable extra changes nothing.
     */
    private fun handleIntent(intent: Intent): Boolean {
        if (Intent.ACTION_SEND == intent.action) {
            val receivedExtra = if (intent != null) intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) else null
            Timber.d("receivedExtra:[%s]", receivedExtra)
            if (receivedExtra != null) {
                showAboutTitle()
                // Handle a single shared video
                val filePath = FileUtils.getPath(this, receivedExtra)
                val retriever = MediaMetadataRetriever()
                val duration: String = try {
                    // File(filePath) throws for a null path. Like any other read failure, this is
                    // caught below, logged, and ends handling with false without opening a form.
                    retriever.setDataSource(this, Uri.fromFile(File(filePath)))
                    // The duration comes back as a string of milliseconds, or null when the file
                    // has no such entry.
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } catch (e: Exception) {
                    Timber.w(e, "could not read shared video:[%s]", receivedExtra)
                    return false
                } finally {
                    // Runs on every path, including the early return from catch, so the retriever
                    // is released even when reading fails.
                    retriever.release()
                }
                // The MIME type passed is always video/mp4, whatever the shared file's real type.
                val videoInfoFragment = VideoUploadInfoFragment.newInstance(filePath, "video/mp4", duration)
                replaceFragment(videoInfoFragment)
                return true
            }
        } else if (Intent.ACTION_EDIT == intent.action) {
            val uploadInfoArgs = intent.getParcelableExtra<UploadInfoArgs>(VideoUploadService.EXTRA_UPLOAD_INFO_ARGS)
            if (uploadInfoArgs != null) {
                showUploadInfo(uploadInfoArgs)
                return true
            }
        } else if (Intent.ACTION_QUICK_VIEW == intent.action) {

            // The floating button is shown here directly, not left to onBackStackChanged.
            replaceFragment(NewMyVideosFragment.newInstance())
            findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.VISIBLE
        } else {
            // Handle other intents, such as being started from the home screen
            replaceFragment(VideoPickerFragment.newInstance())


            findViewById<FloatingActionButton>(R.id.upload_activity_fab).visibility = View.GONE
        }
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A later intent is routed again through handleIntent and may replace the current screen;
        // a null intent is ignored.
        if (intent != null) {
            handleIntent(intent)
        }
    }

    /**
     * With DoAdd the form is added over the current fragment with an open transition; by default
     * it replaces the current fragment. The cancelled notification id is the absolute hashCode of
     * fileAddress, so only a notification posted under that same id is removed.
     */
    fun showUploadInfo(uploadArg: UploadInfoArgs, DoAdd: Boolean = false) {
        when {
            DoAdd -> addFragment(VideoUploadInfoFragment.newInstanceForEdit(uploadArg), FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            else -> replaceFragment(VideoUploadInfoFragment.newInstanceForEdit(uploadArg))
        }
        val notificationManager = this@UploadVideoActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(Math.abs(uploadArg.fileAddress.hashCode()))
        showAboutTitle()
    }


    fun exitActivity() {
        // Goes straight to the superclass back handling, skipping the unsaved-data check in
        // onBackPressed below.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        com.garrinix.androidcore.commons.UiUtils.hideSoftKeyboard(this@UploadVideoActivity)
        Timber.d("onBackPressed()")
        val frag = getCurrentFragment()
        when {
            // Unsaved form data opens a dialog instead of leaving. autoDismiss(false) keeps the
            // dialog open after Keep and hands it to saveDraft. Discard dismisses it and calls
            // super.onBackPressed, bypassing this override.
            frag != null && frag is VideoUploadInfoFragment && frag.hasUnsavedData() -> {
                // alert to wether wanna drop the info
                MaterialDialog.Builder(this)
                        .title(R.string.warning)
                        .autoDismiss(false)
                        .content(R.string.upload_data_filled_want_to_draft)
                        .positiveText(R.string.keep)
                        .negativeText(R.string.i_dont_want_it)
                        .onPositive { dialog, which -> frag.saveDraft(dialog) }
                        .onNegative { dialog, which ->
                            dialog.dismiss()
                            super.onBackPressed()
                        }
                        .show()
            }
            // The picker and the my-videos list finish the activity even when the back stack has
            // entries.
            frag is NewMyVideosFragment || frag is VideoPickerFragment -> {
                finish()
            }
            else -> {
                val manager = supportFragmentManager
                // Any other fragment pops one back-stack entry, or finishes the activity when the
                // stack is empty.
                if (manager.backStackEntryCount > 0) {
                    manager.popBackStack()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Left empty, so titles passed here are ignored; in this class only the show*Title methods set
     * the title view.
     */
    override fun setToolbarTitle(s: String?) {
    }

    override fun applySupportActionBar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
    }
}

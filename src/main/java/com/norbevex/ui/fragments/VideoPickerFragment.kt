/*
 * Lets the user pick an existing video from the device's MediaStore or record a new one, then
 * navigates to the upload-info screen with the video's path, MIME type and duration. A
 * CursorLoader queries the videos, and each result is merged behind a synthetic "camera" row so
 * that adapter position 0 is always the record tile while there is loaded data. Tapping that tile
 * goes through the camera permission, then a capture intent that writes to a file.
 * onActivityResult reads that file's metadata before navigating. Storage permission gates loading;
 * denials lead to rationale dialogs or the app settings screen, and onResume reloads the list
 * after a settings round trip.
 */
package com.norbevex.ui.fragments

import android.Manifest
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.Intent.CATEGORY_DEFAULT
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Explode
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.VideoPickerAdapter
import com.norbevex.utils.Constants
import com.norbevex.widget.GridRecyclerView
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.commons.isM
import com.garrinix.androidcore.commons.isN
import com.garrinix.androidcore.ui.fragments.BaseFragment
import com.norbevex.widget.GridSpacingItemDecoration
import com.garrinix.androidcore.widgets.RtlGridLayoutManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Acts as its own LoaderCallbacks, so the loader created in loadVideos delivers results to
 * onCreateLoader, onLoadFinished and onLoaderReset here.
 */
class VideoPickerFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onViewCreated and null before that, which is why every use goes through a safe
     * call.
     */
    var mVideoPickerAdapter: VideoPickerAdapter? = null
    /**
     * Set just before sending the user to the app settings screen and cleared in onResume, which
     * then reloads the list once on return.
     */
    private var isWaitingForUserPermissionGrant = false
    /**
     * Assigned by openCameraForRecord before the capture intent starts; onActivityResult reads it
     * to find the recorded file, and skips navigation if it is null.
     */
    private var cameraOutputFile: File? = null
    /**
     * Filled from the tapped row's DATA column just before showUploadInfo runs; showUploadInfo
     * does nothing while it is empty.
     */
    var mSelectedVideoPath: String = ""

    companion object {

        const val TAG = "VideoPickerFragment"

        /**
         * Request code matched in onActivityResult to recognise the video capture result.
         */
        const val VIDEO_CAPTURE = 1001

        /**
         * Separate request codes let onRequestPermissionsResult tell the storage grant from the
         * camera grant.
         */
        const val READ_EXTERNAL_STORAGE_RC = 11
        const val CAMERA_RC = 12

        fun newInstance(): VideoPickerFragment {
            return VideoPickerFragment()
        }
    }

    /**
     * With restartLoader false, initLoader reuses an existing loader and its last data, for
     * example after recreation. With true, restartLoader discards it and queries again, which
     * refresh and permission-grant paths need to see new videos.
     */
    private fun loadVideos(restartLoader: Boolean) {
        if (activity != null && ContextCompat.checkSelfPermission(requireActivity(), READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {

            // The spinner is turned off again in onLoadFinished or onLoaderReset.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_video_picker_swiperefresh).isRefreshing = true
            if (restartLoader) {
                loaderManager.restartLoader(0, null, this)
            } else {
                loaderManager.initLoader(0, null, this)
            }
        } else if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
            // Not cancelable, so the user must either grant, which re-requests the permission, or
            // cancel, which leaves the screen through onBackPressed.
            MaterialDialog.Builder(requireActivity())
                .title(R.string.read_external_storage)
                .content(R.string.read_external_storage_desc)
                .positiveText(R.string.give_permission)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onNegative { _, _ -> activity?.onBackPressed() }
                .itemsGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .titleGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .onPositive { _, _ -> requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_RC) }
                .show()
        } else {
            // The outcome arrives in onRequestPermissionsResult under READ_EXTERNAL_STORAGE_RC.
            requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_RC)
        }
    }

    /**
     * Unlike the storage dialogs, this one is cancelable and has no negative action, so dismissing
     * it just stays on the picker.
     */
    private fun showCameraPermissionRationale() {
        MaterialDialog.Builder(requireActivity())
            .title(R.string.camera_permission)
            .content(R.string.camera_permission_explanation)
            .positiveText(R.string.give_permission)
            .negativeText(R.string.cancel)
            .itemsGravity(GravityEnum.END)
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .onPositive { _, _ -> requestPermissions(arrayOf(CAMERA), CAMERA_RC) }
            .show()
    }

    /**
     * Only a successful VIDEO_CAPTURE is handled; a cancelled or failed recording falls through,
     * and the user stays on the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("onActivityResult(), requestCode:[%s], resultCode:[%s]", requestCode, resultCode)
        when (requestCode) {
            VIDEO_CAPTURE -> when (resultCode) {
                Activity.RESULT_OK -> {

                    // Defaults "0" and "video/mp4" are kept for any value not read before an
                    // exception.
                    cameraOutputFile?.let { outputFile ->
                        var duration = "0"
                        var mimeType = "video/mp4"
                        val retriever = MediaMetadataRetriever()
                        try {
                            // Reads metadata from the file the camera app wrote to the path chosen
                            // in openCameraForRecord.
                            retriever.setDataSource(context, Uri.fromFile(File(outputFile.absolutePath)))
                            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)

                        } catch (e: Exception) {
                            // whatever could not be read keeps its default value
                        } finally {
                            // Released in finally so the retriever's native resources are freed on
                            // both the success and the failure path; runCatching keeps a failing
                            // release from aborting navigation.
                            runCatching { retriever.release() }
                        }

                        // Uses the same destination as a gallery tap but without shared-element
                        // extras, because no grid cell is involved; the host activity is then
                        // switched to its info section.
                        findNavController()
                                .navigate(VideoPickerFragmentDirections.actionVideoPickerFragmentToVideoUploadInfoFragment(outputFile.absolutePath,
                                    mimeType,
                                    duration))

                        (activity as? NewUploadVideoActivity)?.setViewAsInfoSection()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Explode transition plays on this fragment as it leaves, for example when navigating
        // to the info screen.
        exitTransition = Explode()
    }

    /**
     * The id and args are ignored because only one loader (id 0) is ever started here.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID)
        // filter out the videos with zero size or zero duration
        val selection = "${MediaStore.Video.Media.SIZE} != ? AND ${MediaStore.Video.Media.DURATION} != ?"
        // Bound to the two ? placeholders in order, so rows whose SIZE or DURATION equals "0" are
        // excluded.
        val selectionArgs = arrayOf("0", "0")
        // Newest modified videos come first, directly after the camera tile.
        val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} desc"

        // The projection lists the same columns in the same order as the MatrixCursor camera row,
        // so the merged cursor has one consistent column layout.
        return CursorLoader(requireActivity(), uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_picker_layout, container, false)
    }

    /**
     * The loader's cursor is no longer valid here, so the adapter is given null and the spinner is
     * stopped.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

        Timber.d("onLoaderReset")
        view?.findViewById<SwipeRefreshLayout>(R.id.fragment_video_picker_swiperefresh)?.isRefreshing = false

        mVideoPickerAdapter?.changeCursor(null)
    }

    /**
     * Both branches read only grantResults[0], because each request asks for exactly one
     * permission; an empty array counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            READ_EXTERNAL_STORAGE_RC ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadVideos(true)
                } else {
                    // On API 23+, a denial with no rationale to show is treated as "don't ask
                    // again", so the only way forward is the system settings screen.
                    if (isM() && !shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                        MaterialDialog.Builder(requireActivity())
                            .title(R.string.read_external_storage)
                            .content(R.string.read_external_storage_denied_never_ask_desc)
                            .itemsGravity(GravityEnum.END)
                            .contentGravity(GravityEnum.END)
                            .titleGravity(GravityEnum.END)
                            .buttonsGravity(GravityEnum.END)
                            .positiveText(R.string.settings)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onNegative { _, _ -> activity?.onBackPressed() }
                            .onPositive { _, _ ->
                                isWaitingForUserPermissionGrant = true
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand.
                                val intent = Intent().apply {
                                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                                    addCategory(CATEGORY_DEFAULT)
                                    data = Uri.parse("package:" + activity?.packageName)
                                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                                    // from staying in the back stack or recents, so returning
                                    // lands back here and triggers onResume.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                }
                                startActivity(intent)
                            }
                            .show()
                    } else {
                        MaterialDialog.Builder(requireActivity())
                            .title(R.string.read_external_storage)
                            .content(R.string.read_external_storage_denied_desc)
                            .itemsGravity(GravityEnum.END)
                            .contentGravity(GravityEnum.END)
                            .titleGravity(GravityEnum.END)
                            .buttonsGravity(GravityEnum.END)
                            .positiveText(R.string.give_permission)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onNegative { _, _ -> activity?.onBackPressed() }
                            .onPositive { _, _ -> requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_RC) }
                            .show()
                    }
                }
            // A grant opens the camera right away, continuing the tap that asked for it.
            CAMERA_RC ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraForRecord()
                } else {
                    // Same settings route as for storage; the flag set here only triggers a video
                    // reload in onResume, so the user taps the camera tile again after granting.
                    if (isM() && !shouldShowRequestPermissionRationale(CAMERA)) {
                        MaterialDialog.Builder(requireActivity())
                            .title(R.string.camera_permission)
                            .content(R.string.camera_denied_never_ask_desc)
                            .itemsGravity(GravityEnum.END)
                            .contentGravity(GravityEnum.END)
                            .titleGravity(GravityEnum.END)
                            .buttonsGravity(GravityEnum.END)
                            .positiveText(R.string.settings)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onNegative { _, _ -> activity?.onBackPressed() }
                            .onPositive { _, _ ->
                                isWaitingForUserPermissionGrant = true
                                val intent = Intent().apply {
                                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                                    addCategory(CATEGORY_DEFAULT)
                                    data = Uri.parse("package:" + activity?.packageName)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                }
                                startActivity(intent)
                            }
                            .show()
                    } else {
                        // The system can still show the dialog, so the rationale is shown again
                        // and may re-request.
                        showCameraPermissionRationale()
                    }
                }
        }
    }

    /**
     * Also runs on the first resume, but the flag is false then, so only a return from settings
     * reloads.
     */
    override fun onResume() {
        super.onResume()

        if (isWaitingForUserPermissionGrant) {
            isWaitingForUserPermissionGrant = false
            loadVideos(restartLoader = true)
        }
    }

    /**
     * Setup order matters: the adapter must exist before swapCursorWithCameraItem and loadVideos,
     * or their safe calls on it do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated()")
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_video_picker_swiperefresh).let { srl ->

            srl.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.accent)
            // Pull-to-refresh always re-queries the MediaStore instead of reusing cached loader
            // data.
            srl.setOnRefreshListener {
                loadVideos(restartLoader = true)
            }
        }

        requireView().findViewById<GridRecyclerView>(R.id.fragment_video_picker_recyclerview).let { rv ->

            val spanCount = rv.resources.getInteger(R.integer.gallery_picker_span_count)

            rv.addItemDecoration(GridSpacingItemDecoration(spanCount, 5, true))
            // Span count comes from a resource, so it can vary by configuration; the same value
            // sets the cell width passed to the adapter.
            rv.layoutManager = RtlGridLayoutManager(rv.context, spanCount)
            rv.setHasFixedSize(true)

            // Cell width is screen width divided by the span count, for example 1080 px / 3 = 360
            // px. Glide is bound to this fragment so its image loads follow the fragment's
            // lifecycle.
            mVideoPickerAdapter = VideoPickerAdapter(object : VideoPickerAdapter.VideoClickedListener {
                override fun onVideoClicked(itemView: View) {
                    this@VideoPickerFragment.view?.findViewById<GridRecyclerView>(R.id.fragment_video_picker_recyclerview)
                        ?.getRowPosition(itemView)?.also { rp ->

                            val pos = rp.toInt()
                            // Position 0 is the camera row added by swapCursorWithCameraItem and
                            // onLoadFinished. Any other position maps straight onto the merged
                            // cursor, where row pos is the MediaStore video just after the camera
                            // row.
                            if (pos != 0) {
                                mVideoPickerAdapter?.cursor?.also { cursor ->
                                    cursor.moveToPosition(pos)

                                    // Stored in the field before showUploadInfo reads it, so this
                                    // assignment must come first.
                                    mSelectedVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))

                                    val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
                                    val duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                                    showUploadInfo(itemView, mimeType, duration, pos)
                                }
                            } else {
                                // camera clicked

                                if (activity != null
                                    && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    // Permission already held, so capture starts without any
                                    // dialog.
                                    openCameraForRecord()
                                } else {
                                    // The result of this request comes back to
                                    // onRequestPermissionsResult under CAMERA_RC.
                                    requestCameraPermission()
                                }
                            }
                        }
                }
            },
                resources.displayMetrics.widthPixels / resources.getInteger(R.integer.gallery_picker_span_count),
                Glide.with(this))

            Timber.d("set recyclerview adapter to:[%s]", mVideoPickerAdapter)
            rv.adapter = mVideoPickerAdapter
        }

        // Shows the camera tile at once, before the query finishes or even if storage permission
        // is never granted.
        swapCursorWithCameraItem()
        // initLoader here, so a recreated view gets the previous results instead of a new query.
        loadVideos(restartLoader = false)
    }

    /**
     * Each call picks a new file, so every recording gets its own name and the previous file
     * reference is replaced.
     */
    fun openCameraForRecord() {
        // Locale.US keeps the timestamp in ASCII digits whatever the device language, giving names
        // like VIDEO_yyyyMMdd_HHmmss.mp4.
        cameraOutputFile = File(Constants.UPLOAD_RECORD_PATH,
            "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4")

        try {

            val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

            val outputURI: Uri = if (isN()) {
                FileProvider.getUriForFile(requireActivity(),
                    "${context?.applicationContext?.packageName}.provider",
                    cameraOutputFile!!)
            } else {
                // Before API 24, a plain file URI can be passed to the camera app.
                Uri.fromFile(cameraOutputFile)
            }

            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputURI)

            // The camera app writes to EXTRA_OUTPUT, and onActivityResult then reads
            // cameraOutputFile instead of the returned intent.
            startActivityForResult(takeVideoIntent, VIDEO_CAPTURE)
        } catch (e: Exception) {
            // Any failure here, including having no app for ACTION_VIDEO_CAPTURE, ends in a short
            // toast instead of a crash.
            Timber.e(e, "camera click")
            Toast.makeText(activity, R.string.no_camera_app_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Explains first when the system says a rationale is due; otherwise asks directly.
     */
    fun requestCameraPermission() {
        if (shouldShowRequestPermissionRationale(CAMERA)) {
            showCameraPermissionRationale()
        } else {
            requestPermissions(arrayOf(CAMERA), CAMERA_RC)
        }
    }

    /**
     * Position is accepted but not used for navigation; the path comes from mSelectedVideoPath.
     */
    fun showUploadInfo(rowView: View, mimeType: String, duration: String, position: Int) {
        Timber.d("mSelectedVideoPath:[%s], mimeType:[%s]", mSelectedVideoPath, mimeType)
        // An empty path means no video was taken from the cursor, so nothing happens.
        if (mSelectedVideoPath.isNotEmpty()) {
            val thumbView = rowView.findViewById<View>(com.norbevex.R.id.item_gallery_thumb_iv)
            val durationView = rowView.findViewById<View>(com.norbevex.R.id.item_gallery_duration_tv)

            // Thumbnail and duration views are passed as shared elements under their own
            // transition names, so they animate into the info screen; a view with no name gets "".
            rowView.findNavController()
                .navigate(VideoPickerFragmentDirections.actionVideoPickerFragmentToVideoUploadInfoFragment(
                    mSelectedVideoPath, mimeType, duration),
                    FragmentNavigatorExtras(Pair<View, String>(thumbView, ViewCompat.getTransitionName(thumbView) ?: ""),
                        (Pair<View, String>(durationView, ViewCompat.getTransitionName(durationView) ?: ""))
                    ))
        }
    }

    /**
     * With no cursor, the adapter shows only the camera tile; with a cursor, the tile is prepended
     * through a MergeCursor.
     */
    private fun swapCursorWithCameraItem(cursor: Cursor? = null) {
        //set the first item view as a camera item
        val matrixCursor = MatrixCursor(arrayOf(MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID))

        // DATA "camera", zero duration and size, empty MIME type and a fixed _ID; taps on position
        // 0 never read these values.
        matrixCursor.addRow(arrayOf("camera", "0", "", "0", "129871415124"))

        // Uses the same column list as onLoadFinished, so both paths give the adapter the same
        // layout.
        if (cursor != null) {
            val mergedCursor = MergeCursor(arrayOf(matrixCursor, cursor))
            mVideoPickerAdapter?.swapCursor(mergedCursor)
        } else {
            mVideoPickerAdapter?.swapCursor(matrixCursor)
        }
    }

    /**
     * Rebuilds the camera row and prepends it to each new result, keeping the tile at position 0
     * after every load or refresh.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {

        // A non-null cursor that returns no rows still yields a merged cursor holding just the
        // camera row.
        if (data != null) {
            //set the first item view as a camera item
            val matrixCursor = MatrixCursor(arrayOf(MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID))

            matrixCursor.addRow(arrayOf("camera", "0", "", "0", "129871415124"))

            val mergedCursor = MergeCursor(arrayOf(matrixCursor, data))
            mVideoPickerAdapter?.swapCursor(mergedCursor)

        } else {
            // A null result reaches the adapter as null, with no camera row added.
            mVideoPickerAdapter?.swapCursor(data)
        }

        // Called after requireView, so this assumes the view still exists when the load completes.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_video_picker_swiperefresh).isRefreshing = false
    }
}

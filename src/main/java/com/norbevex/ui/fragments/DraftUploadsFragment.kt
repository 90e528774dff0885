/*
 * Lists upload rows whose status is DRAFT, read from the upload content provider through the
 * cursor loader set up by the base fragment, and lets the user edit, delete, upload or cancel each
 * one. Row taps and "more" taps both move the adapter's shared cursor to the tapped row, then
 * build UploadInfoArgs from it. Editing goes to the hosting NewUploadVideoActivity. Deletion goes
 * to the content resolver on a background thread. Upload, compression and cancel requests go to
 * VideoUploadService as actions. The hosting activity must be a NewUploadVideoActivity, because
 * several paths cast to it with a plain cast.
 */
package com.norbevex.ui.fragments

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat

import com.norbevex.R
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.DraftUploadsAdapter
import com.norbevex.utils.MediaController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem
import com.google.android.material.snackbar.Snackbar
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceCursorFragment

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DraftUploadsFragment : BaseLceCursorFragment<DraftUploadsAdapter.DraftViewHolder>() {

	/**
	 * Holds the most recently built sheet so onConfigurationChanged can dismiss it; each
	 * showMoreMenu call replaces it.
	 */
	var mBottomSheetDialog: BottomSheetMenuDialog? = null


	////////////////////////////////////////////////////////////////////////////////////////////////
	///CallBacks/////////////////////////////////////////////////////////////////////////////////////
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The error and empty views come from the base fragment; their images are swapped, and the
		// tint is cleared so the drawables keep their own colors.
		mErrorView?.findViewById<ImageView?>(R.id.error_view_img_iv)?.let {
			it.apply {
				setImageResource(R.drawable.ic_network_issue)
				ImageViewCompat.setImageTintList(this, null)
			}
		}
		// Both state views start hidden; the base LCE logic decides which one to show.
		mErrorView?.toGone()

		mEmptyView?.findViewById<ImageView?>(R.id.empty_view_img_iv)?.let {
			it.apply {
				setImageResource(R.drawable.ic_empty_state)
				ImageViewCompat.setImageTintList(this, null)
			}
		}
		mEmptyView?.toGone()
	}

	override fun onLoginIssue() {}


	override fun inject() {
	}

	override fun setPresenterArgs() {

	}


	override fun onDestroyView() {
		super.onDestroyView()

	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	///CallBacks/////////////////////////////////////////////////////////////////////////////////////

	companion object {
		fun newInstance(): DraftUploadsFragment {
			return DraftUploadsFragment()
		}
	}

	private fun showMoreMenu(view: View, args: UploadInfoArgs, status: UPLOAD_STATUS) {
		// The sheet is attached to the base fragment's root, which must be a CoordinatorLayout or
		// the cast throws. The menu resource depends on the row's status. Because the when is used
		// as an expression, every UPLOAD_STATUS constant must appear here.
		mBottomSheetDialog = BottomSheetBuilder(context, mInternalRootLayout as CoordinatorLayout)
				.expandOnStart(true)
				.setMode(BottomSheetBuilder.MODE_LIST)
				.setMenu(
						when (status) {
							UPLOAD_STATUS.PENDING, UPLOAD_STATUS.FAILED, UPLOAD_STATUS.CANCELLED -> R.menu
									.menu_not_uploaded
							UPLOAD_STATUS.COMPRESSING -> R.menu.menu_compressing
							UPLOAD_STATUS.UPLOADING, UPLOAD_STATUS.UPLOAD_INIT -> R.menu
									.menu_uploading
							UPLOAD_STATUS.DONE -> R.menu.menu_uploaded_done
							UPLOAD_STATUS.DRAFT -> R.menu.menu_draft
						}
				)
				.setItemClickListener(object : BottomSheetItemClickListener {
					override fun onBottomSheetItemClick(item: BottomSheetModelItem<*>?) {

					}

					override fun onBottomSheetItemClick(item: MenuItem?) {
						when (item?.itemId) {
							R.id.delete_draft -> {
								// The delete runs off the main thread. It matches the ID column
								// against args.fileAddress, and the result is shown back on the UI
								// thread.
								doAsync {
									val affectedRows = activity?.contentResolver?.delete(
											UploadContract
													.CONTENT_URI,
													"${UploadTable.ID} =?", arrayOf(args
													.fileAddress)
											)
									uiThread {

										(activity as? NewUploadVideoActivity)?.run {
											// The Snackbar is anchored to the activity's root
											// layout. If the activity is not a
											// NewUploadVideoActivity or the view is missing, no
											// message appears.
											this.findViewById<CoordinatorLayout?>(R.id
													.activity_fragment_base_root)
													?.let {
														// A null count, when the activity was gone, and a
														// count of zero both show the failure message.
														if (affectedRows != null && affectedRows
																	> 0)
															Snackbar
																	.make(it,
																			R.string
																					.delete_succeeded,
																			Snackbar
																					.LENGTH_LONG)
																	.show()
														else
															Snackbar
																	.make(it,
																			R.string.delete_failed,
																			Snackbar
																					.LENGTH_LONG)
																	.show()
													}
										}
									}
								}
							}
							R.id.start_upload, R.id.re_upload -> {
								// Only one conversion is allowed at a time, so a running one
								// blocks new uploads with an informational dialog.
								if (MediaController.getInstance().hasConversionRunning()) {
									MaterialDialog.Builder(activity!!)
											.contentGravity(GravityEnum.END)
											.titleGravity(GravityEnum.END)
											.buttonsGravity(GravityEnum.END)
											.title(R.string.error)
											.content(R.string.wait_until_upload_finishes)
											.positiveText(R.string.ok_informal)
											.show()
								} else {
									// mp4 files get compressed first; other types can only be sent uncompressed
									if (args.mimeType?.endsWith("mp4") == true) {
										// Example: "video/mp4" ends with "mp4", so the service
										// gets ACTION_COMPRESS_START. A null mimeType makes the
										// comparison false and falls through to the dialog.
										activity?.startService(
												VideoUploadService.starter(activity!!,
														VideoUploadService
																.ACTION_COMPRESS_START, args))
									} else {
										MaterialDialog.Builder(activity!!)
												.contentGravity(GravityEnum.END)
												.titleGravity(GravityEnum.END)
												.buttonsGravity(GravityEnum.END)
												.title(R.string.compress)
												.content(R.string.unsupported_file_choosed)
												.positiveText(R.string.send_without_compress)
												.negativeText(R.string.cancel)
												.onPositive(object : MaterialDialog
														.SingleButtonCallback {
													override fun onClick(dialog: MaterialDialog,
																		 which: DialogAction) {
														// Confirming skips compression and asks the service
														// to upload the file as it is.
														activity?.startService(
																VideoUploadService.starter
																(activity!!,
																		VideoUploadService
																				.ACTION_START_UPLOAD,
																		args))
													}

												})
												.onNegative(object : MaterialDialog
														.SingleButtonCallback {
													override fun onClick(dialog: MaterialDialog,
																		 which: DialogAction) {
													}

												})
												.show()
									}
								}
							}
							R.id.edit_draft -> {
								// Editing needs a loaded cursor, although the args were already
								// built before the sheet opened.
								if (mAdapter?.cursor != null)
									(activity as NewUploadVideoActivity).showVideoEditInfo(args,
											true)
							}
							// Cancel actions go to the same service, keyed by the same args used
							// to start the work.
							R.id.cancel_upload -> {
								activity?.startService(
										VideoUploadService.starter(activity!!,
												VideoUploadService
														.ACTION_STOP_UPLOAD, args))
							}
							R.id.cancel_compress -> {
								activity?.startService(
										VideoUploadService.starter(activity!!,
												VideoUploadService
														.ACTION_COMPRESS_STOP, args))
							}
						}
					}
				})
				.createDialog()
		mBottomSheetDialog?.show()
	}

	override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int)
			: BaseLceCursorAdapter<DraftUploadsAdapter.DraftViewHolder> {
		return DraftUploadsAdapter(object : DraftUploadsAdapter.DraftVideoClickedListener {
			override fun onItemClicked(view: View, viewType: Int) {
				// getRowPosition gives null for a view no longer in the list, and the tap is then
				// ignored.
				val position = mRecyclerView.getRowPosition(view)
				if (position != null) {
					val cursor = mAdapter?.cursor
					if (cursor != null) {
						// The adapter's cursor is shared, so it has to be moved to the row before
						// fromCursor reads it.
						cursor.moveToPosition(position)
						(activity as NewUploadVideoActivity).showVideoEditInfo(
								UploadInfoArgs.fromCursor(cursor), true)
					}
				}
			}

			override fun onMoreClicked(rootView: View, viewType: Int) {
				val position = mRecyclerView.getRowPosition(rootView)
				if (position != null) {
					val cursor = mAdapter?.cursor
					if (cursor != null) {
						cursor.moveToPosition(position)
						// The stored integer is used as an index into UPLOAD_STATUS.values(), so
						// it must be a valid ordinal. This is the same encoding
						// getLoaderSelectionArgs relies on, for example DRAFT.ordinal.
						val status = UPLOAD_STATUS.values()[cursor.getInt(cursor
								.getColumnIndex(UploadTable.UPLOAD_STATUS))]
						showMoreMenu(rootView, UploadInfoArgs.fromCursor(cursor), status)
					}
				}
			}
		}, Glide.with(this))
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// The open sheet was built for the old configuration, so it is closed rather than left on
		// screen.
		mBottomSheetDialog?.dismiss()
	}


	override fun getLoaderUri(): Uri {
		return UploadContract.CONTENT_URI
	}

	/**
	 * No presenter is used; data comes only from the cursor loader.
	 */
	override fun getPresenter(): BasePresenter? = null

	override fun getLoaderSelectionArgs(): Array<String>? {
		// The status column stores enum ordinals, so the filter value is DRAFT's ordinal as a
		// string, filling the placeholder in getLoaderSelection.
		return arrayOf(UPLOAD_STATUS.DRAFT.ordinal.toString())
	}

	override fun getLoaderSelection(): String? {
		return "${UploadTable.UPLOAD_STATUS} =? "
	}

	override fun getMvpView(): BaseView = this
}

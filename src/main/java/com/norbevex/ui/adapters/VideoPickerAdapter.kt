/*
 * Feeds a RecyclerView from a cursor of MediaStore video rows. A live camera preview tile is fixed
 * at position 0 and video tiles fill every other position. The base cursor adapter passes the
 * cursor to each bind, and only video holders read it. Taps on either kind of tile go to the
 * listener with the tile's item view. The camera holder opens the camera on a background thread
 * once it is marked needed and its texture appears, and stopPreview releases it on another thread;
 * both take one lock, so opening and releasing never overlap.
 */
package com.norbevex.ui.adapters

import android.content.Context
import android.database.Cursor
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.view.Display
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.inflate
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.utils.FileUtils
import com.garrinix.androidcore.utils.Utils
import com.garrinix.androidcore.widgets.SquareImageView

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_video_picker_layout.view.*

import timber.log.Timber

class VideoPickerAdapter(
	private val mVideoClickedListener: VideoClickedListener
	, private val cameraPreviewSize: Int
	, val requestManager: RequestManager
) : CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(null, null) {

	companion object {
		/**
		 * getItemViewType yields only VIEW_TYPE_CAMERA and VIEW_TYPE_VIDEO, and onCreateViewHolder
		 * builds a video holder for every type other than VIEW_TYPE_CAMERA.
		 */
		const val VIEW_TYPE_CAMERA = 1
		const val VIEW_TYPE_VIDEO = 2
		const val VIEW_TYPE_COMPAT_CAMERA = 3
		const val CAMERA_POSITION = 0
		const val CAMERA_ITEM = "camera"
	}

	interface VideoClickedListener {
		fun onVideoClicked(itemView: View)
	}

	/**
	 * The camera tile takes no cursor data, so only video holders are bound.
	 */
	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor, position: Int) {
		if (viewHolder is VideoViewHolder) {
			(viewHolder).bind(cursor)
		}
	}

	/**
	 * Replaces the cursor without closing the old one, which is returned, and redraws the whole
	 * list.
	 */
	override fun swapCursor(newCursor: Cursor?): Cursor? {
		// Returning null for the same cursor tells the caller there is no old cursor to close, so
		// the one still in use is not closed.
		if (newCursor === cursor) {
			return null
		}
		val oldCursor = cursor
		// Unregistering first stops changes in the replaced cursor from notifying this adapter.
		oldCursor?.unregisterDataSetObserver(observer)
		cursor = newCursor
		newCursor?.registerDataSetObserver(observer)
		// Throws if the new cursor has no _id column; a null cursor leaves -1 and marks the data
		// invalid.
		idColumnIndex = newCursor?.getColumnIndexOrThrow("_id") ?: -1
		dataValid = newCursor != null
		notifyDataSetChanged()
		return oldCursor
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val vh: RecyclerView.ViewHolder = when (viewType) {
			// The whole camera tile is clickable, and cameraPreviewSize serves as both target
			// width and height when a preview size is chosen.
			VIEW_TYPE_CAMERA -> CameraViewHolder(parent.inflate(R.layout.item_camera_picker_layout), cameraPreviewSize).apply {
				itemView.setOnClickListener {
					mVideoClickedListener.onVideoClicked(it)
				}
			}
			else -> VideoViewHolder(parent.inflate(R.layout.item_video_picker_layout), requestManager).apply {
				// Only the thumbnail reacts to taps, but the listener still receives the whole
				// item view.
				itemView.findViewById<SquareImageView>(R.id.item_gallery_thumb_iv).setOnClickListener {
					mVideoClickedListener.onVideoClicked(itemView)
				}
			}
		}
		return vh
	}

	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		Timber.d("onViewAttachedToWindow[%s]", holder)
		super.onViewAttachedToWindow(holder)
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		super.onViewRecycled(holder)
		Timber.d("onViewRecycled[%s]", holder)
	}

	/**
	 * Position 0 is the camera tile whatever the cursor holds.
	 */
	override fun getItemViewType(position: Int) = if (position == CAMERA_POSITION)
			VIEW_TYPE_CAMERA
	else
		VIEW_TYPE_VIDEO

	class VideoViewHolder(view: View, val requestManager: RequestManager) : RecyclerView.ViewHolder(view) {

		/**
		 * Glide loads the thumbnail from the file path in the DATA column, and the transition
		 * names carry the adapter position so each tile gets distinct shared element names.
		 */
		fun bind(cursor: Cursor?) {
			requestManager
					.load(
							Uri.fromFile(
									File(
											cursor?.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
									)
							))
					.apply(
							RequestOptions.fitCenterTransform()
									.diskCacheStrategy(DiskCacheStrategy.ALL)
					)
					.transition(
							DrawableTransitionOptions.withCrossFade()
					)
					.into(itemView.item_gallery_thumb_iv)

			ViewCompat.setTransitionName(itemView.item_gallery_thumb_iv, "sharedImage" + adapterPosition)
			ViewCompat.setTransitionName(itemView.item_gallery_duration_tv, "periodInMillis" + adapterPosition)

			if (cursor != null) {
				// For 125000 ms, minutes is 2 and seconds is 125 minus 120, which shows as 2:05;
				// with a null cursor the duration text is left as it was.
				val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
				// minutes:seconds
				itemView.item_gallery_duration_tv.text = String.format("%d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(duration),
						TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
				)
			}
			// A null cursor sets the format and size texts to null.
			itemView.item_gallery_format_tv.text = cursor?.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
			itemView.item_gallery_size_tv.text = cursor?.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))?.let {
				FileUtils.getReadableFileSize(
						it
				)
			}
		}
	}

	@Suppress("DEPRECATION")
	class CameraViewHolder(view: View, val previewGridSize: Int) : RecyclerView.ViewHolder(view), TextureView.SurfaceTextureListener {
		/**
		 * Set on attach and cleared by stopPreview; the preview thread reads it before and after
		 * opening, so a stop that arrives mid-open still releases the camera.
		 */
		@Volatile
		private var isNeeded = false
		/**
		 * Set before opening, even if opening then fails, so that stopPreview starts a release
		 * thread.
		 */
		@Volatile
		private var isInitialized = false
		@Volatile
		private var camera: android.hardware.Camera? = null
		private val cameraLock = Any()
		private var isSurfaceAvailable = false
		private var surfaceTexture: SurfaceTexture? = null

		private fun startPreview() {
			Timber.d("startPreview(), isNeeded:[%s], isInitialized:[%s]", isNeeded, isInitialized)
			object : Thread() {
				override fun run() {
					super.run()
					Timber.d("run(), isNeeded:[%s], isInitialized:[%s]", isNeeded, isInitialized)
					synchronized(cameraLock) {
					if (isNeeded) {
						try {
							isInitialized = true
							camera = Camera.open()
							val parameters = camera?.parameters
							if (parameters != null) {
								// Picks the supported preview size that best fits a square of
								// previewGridSize pixels; if none is returned, the default size
								// stays.
								val pictureSize = Utils.getOptimalPreviewSize(
										camera?.parameters?.supportedPreviewSizes
										, previewGridSize
										, previewGridSize
								)

								if (pictureSize != null) {
									parameters.setPreviewSize(pictureSize.width, pictureSize.height)
								}
							}
							camera?.parameters = parameters
							// Camera.open can return null when there is no back-facing camera, and
							// the thread then ends here.
							if (camera == null) return

							camera?.setPreviewTexture(surfaceTexture)

							val display: Display? = (itemView.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
							// Rotation 0 turns the preview 90 degrees and ROTATION_270 turns it
							// 180; other rotations keep the camera default.
							if (display?.rotation == Surface.ROTATION_0) {
								camera?.setDisplayOrientation(90)
							} else if (display?.rotation == Surface.ROTATION_270) {
								camera?.setDisplayOrientation(180)
							}
							camera?.startPreview()
						} catch (e: Exception) {
							Timber.e(e, "while Camera.startPreview")
						}
						// If stopPreview cleared isNeeded while the camera was opening, the camera
						// is released here, and a waiting release thread then finds camera null
						// and does nothing.
						if (!isNeeded) releaseCamera()

					} else {
						stopPreview()
					}
					}
				}
			}.start()
		}

		/**
		 * Errors are only logged, and camera is cleared even after an error, so the next open
		 * starts fresh.
		 */
		private fun releaseCamera() {
			try {
				camera?.stopPreview()
				camera?.release()
			} catch (e: Exception) {
				Timber.e(e, "while releaseCamera")
			}
			camera = null
		}

		override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
		}

		override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
		}

		/**
		 * Returning true lets the TextureView release the surface texture itself once the preview
		 * is stopped.
		 */
		override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
			Timber.d("onSurfaceTextureDestroyed")
			stopPreview()
			return true
		}

		override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
			Timber.d("onSurfaceTextureAvailable(), [%s:%s]", width, height)
			surfaceTexture = surface
			isSurfaceAvailable = true
			startPreview()
		}

		/**
		 * Must run before the surface becomes available, or the preview thread finds isNeeded
		 * false and stops instead of opening.
		 */
		fun setAttachedToWindow() {
			isNeeded = true
		}

		/**
		 * Clears isNeeded at once on the calling thread, and starts a release thread only after an
		 * open was attempted; that thread waits on cameraLock for any opening thread.
		 */
		fun stopPreview() {
			Timber.d("stopPreview(), isInitialized:[%s]", isInitialized)
			isNeeded = false
			if (isInitialized) {
				object : Thread() {
					override fun run() {
						Timber.d("stopPreview.run(), isInitialized:[%s]", isInitialized)
						synchronized(cameraLock) {
							releaseCamera()
						}
					}
				}.start()
			}
		}
	}
}

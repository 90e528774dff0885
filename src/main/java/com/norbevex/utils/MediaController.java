package com.norbevex.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.norbevex.commons.CompressFinishedEvent;
import com.norbevex.commons.UploadInfoArgs;
import com.garrinix.androidcore.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * Converts a video picked for upload into an mp4 in the compressed-files cache, one conversion at
 * a time, and posts a CompressFinishedEvent on GlobalBus when done. The event carries no file when
 * the conversion failed or was cancelled, and the original file is uploaded instead.
 */
public class MediaController {

	private static volatile MediaController instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Object sync = new Object();
	private UploadInfoArgs converting;
	private boolean cancelCurrent;

	public static MediaController getInstance() {
		MediaController localInstance = instance;
		if (localInstance == null) {
			synchronized (MediaController.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new MediaController();
				}
			}
		}
		return localInstance;
	}

	public boolean hasConversionRunning() {
		synchronized (sync) {
			return converting != null;
		}
	}

	/**
	 * Marks the running conversion of these args as cancelled; it stops at the next sample.
	 */
	public void cancelVideoConvert(UploadInfoArgs uploadInfoArgs) {
		synchronized (sync) {
			if (converting != null && converting.getFileAddress().equals(uploadInfoArgs.getFileAddress())) {
				cancelCurrent = true;
			}
		}
	}

	/**
	 * Runs the conversion on the calling thread. Null args are ignored.
	 */
	public void scheduleVideoConvert(UploadInfoArgs uploadInfoArgs) {
		if (uploadInfoArgs == null) {
			return;
		}
		synchronized (sync) {
			converting = uploadInfoArgs;
			cancelCurrent = false;
		}
		File result = null;
		try {
			result = convertVideo(uploadInfoArgs);
		} catch (Exception e) {
			Timber.e(e, "convertVideo(%s)", uploadInfoArgs.getFileAddress());
		}
		synchronized (sync) {
			converting = null;
		}
		final File compressedFile = result;
		final String fileSize = compressedFile != null ? FileUtils.getReadableFileSize(compressedFile.length()) : null;
		// The bus delivers on the main thread only.
		mainHandler.post(() -> {
			if (GlobalBus.INSTANCE.getBus() != null) {
				GlobalBus.INSTANCE.getBus().post(new CompressFinishedEvent(uploadInfoArgs, compressedFile, fileSize));
			}
		});
	}

	private boolean isCancelled() {
		synchronized (sync) {
			return cancelCurrent;
		}
	}

	/**
	 * Copies the video and audio tracks of the source into a new mp4 file.
	 */
	private File convertVideo(UploadInfoArgs uploadInfoArgs) throws Exception {
		File cacheFile = uploadInfoArgs.getCompressedCacheFile();
		File dir = cacheFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return null;
		}
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		boolean done = false;
		try {
			extractor.setDataSource(uploadInfoArgs.getFileAddress());
			muxer = new MediaMuxer(cacheFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int trackCount = extractor.getTrackCount();
			int[] muxerTracks = new int[trackCount];
			int maxInputSize = 1024 * 1024;
			for (int i = 0; i < trackCount; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				muxerTracks[i] = -1;
				if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
					extractor.selectTrack(i);
					muxerTracks[i] = muxer.addTrack(format);
					if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
						maxInputSize = Math.max(maxInputSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
					}
				}
			}
			muxer.start();
			ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (!isCancelled()) {
				info.size = extractor.readSampleData(buffer, 0);
				if (info.size < 0) {
					done = true;
					break;
				}
				int track = extractor.getSampleTrackIndex();
				info.offset = 0;
				info.presentationTimeUs = extractor.getSampleTime();
				info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
				if (track >= 0 && muxerTracks[track] >= 0) {
					muxer.writeSampleData(muxerTracks[track], buffer, info);
				}
				extractor.advance();
			}
			muxer.stop();
		} finally {
			extractor.release();
			if (muxer != null) {
				muxer.release();
			}
			if (!done) {
				cacheFile.delete();
			}
		}
		return done ? cacheFile : null;
	}
}

/*
 * Handles a pick in the download-quality list: item index i selects a stream whose profile forms
 * the download title and file name. If the download database reports status 0 for that file name,
 * a dialog says this quality was already downloaded and offers a button to the downloads screen.
 * For any other status the download is queued, directly when the stream has one source URL or
 * through probing when it has several. A toast then confirms and the list closes.
 */
package com.norbevex.app;

import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.VideoOffact;
import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.service.FileDownloadService;

import java.util.ArrayList;

public class StreamSelectionListener implements MaterialDialog.ListCallback {
	public final VideoPlayerActivity activity;
	public final ArrayList<VideoOffact.Stream> streams;

	public StreamSelectionListener(VideoPlayerActivity activity, ArrayList<VideoOffact.Stream> streams) {
		this.activity = activity;
		this.streams = streams;
	}

	@Override
	public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
		String uid = activity.video.getUid();
		String videoTitle = activity.video.getTitle();
		ArrayList<String> videoUrl = streams.get(i).getSrc();
		String profile = streams.get(i).getProfile();
		videoTitle += (" (" + profile + ")");
		// For uid "abc", title "Clip" and profile "720p", this gives file name "abc_720p.mp4" and
		// title "Clip (720p)".
		String fileName = uid + "_" + profile + ".mp4";
		// Status 0 is the only value treated as already downloaded; every other value falls to the
		// default branch.
		switch (FileDownloadDatabase.getInstance().getFileStatusFromDatabase(fileName)) {
		// this quality was already downloaded
		case 0:
			new MaterialDialog.Builder(activity)
					.content(R.string.downloaded_before_this_quality)
					.titleGravity(GravityEnum.END)
					.buttonsGravity(GravityEnum.START)
					.contentGravity(GravityEnum.START)
					.negativeColor(ContextCompat.getColor(activity, R.color.primary))
					.positiveColor(ContextCompat.getColor(activity, R.color.primary))
					.positiveText(R.string.ok_informal)
					.neutralText(R.string.manage_downloads)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onNeutral(MaterialDialog dialog) {
							super.onNeutral(dialog);
							activity.startActivity(AparatIntent.createDownloadsIntent());
						}
					})
					.show();
			// Returns without dismissing the quality list, so it stays open behind the notice.
			return;
		default:
			// Several URLs start probing at index 0, and StreamProbeTask tries each in turn until
			// one answers 200; a single URL is downloaded without a check, and an empty list would
			// throw at get(0).
			if (videoUrl.size() > 1) {
				activity.probeStreamSource(i, 0);
			} else {
				FileDownloadService.requestDownload(fileName, videoUrl.get(0), videoTitle, "", "player_activity", activity.video.getSmallPoster());
			}
			// The toast is shown as soon as probing starts, before any probe result is known.
			Toast.makeText(SabaApp.getInstance(), R.string.add_to_queue, Toast.LENGTH_SHORT).show();
			materialDialog.dismiss();
		}

	}
}

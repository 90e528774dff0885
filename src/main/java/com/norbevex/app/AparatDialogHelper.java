/*
 * Shows a single error dialog telling the user that playback failed with the current video
 * profile.
 */
package com.norbevex.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbevex.R;

public class AparatDialogHelper {
    public static void showVideoProfilePlayingError(Activity activity) {
        // Uses the accent colour for widgets and aligns items and buttons to the end, with one
        // positive button that only dismisses the dialog.
        new MaterialDialog.Builder(activity)
                .title(R.string.error)
                .content(activity.getString(R.string.error_playing_with_this_video_profile))
                .widgetColor(ContextCompat.getColor(activity, R.color.accent))
                .positiveText(R.string.ok_informal)
                .itemsGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .show();
    }
}

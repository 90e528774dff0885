/*
 * Builds a TaskDescription from the application's label, a decoded icon resource and a resolved
 * color, then sets it on the activity.
 */
package com.garrinix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class RecentTasksStyler {

    /**
     * Sets the label, icon and color of the activity's entry in the recent tasks (API 21 and up).
     */
    public static void styleRecentTasksEntry(Activity activity, @ColorRes int colorRes, @DrawableRes int iconRes) {
        // setTaskDescription exists from API 21 onward, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // This is the application's label, not the activity's.
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // Decoded into a Bitmap, since TaskDescription takes a Bitmap rather than a resource id.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        int color = ContextCompat.getColor(activity, colorRes);
        activity.setTaskDescription(new ActivityManager.TaskDescription(label, icon, color));
    }
}

/*
 * Describes two navigation actions out of one screen. One carries no arguments, and the other
 * carries a video path, MIME type and duration to an upload-info screen. A caller gets an action
 * from a static factory, may adjust its values through chained setters, and passes it to the
 * Navigation component. That component reads getActionId for the action's resource id and
 * getArguments for the Bundle to deliver. The keys written here are the same three names that
 * VideoUploadInfoFragmentArgs.fromBundle requires, so an action built by the factory satisfies
 * that check.
 */
package com.norbevex.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevex.R;

import java.util.HashMap;

public class NewMyVideosFragmentDirections {
  @NonNull
  public static NavDirections actionNewMyVideosFragmentToVideoPickerFragment() {
    // Wraps only the action id, so the target screen gets no arguments from this action.
    return new ActionOnlyNavDirections(R.id.action_newMyVideosFragment_to_videoPickerFragment);
  }

  @NonNull
  public static ActionNewMyVideosFragmentToVideoUploadInfoFragment actionNewMyVideosFragmentToVideoUploadInfoFragment(
      @Nullable String videoPath, @Nullable String mimeType, @Nullable String duration) {
    return new ActionNewMyVideosFragmentToVideoUploadInfoFragment(videoPath, mimeType, duration);
  }

  public static class ActionNewMyVideosFragmentToVideoUploadInfoFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the static factory, which supplies all three values and
     * so puts all three keys.
     */
    private ActionNewMyVideosFragmentToVideoUploadInfoFragment(@Nullable String videoPath,
        @Nullable String mimeType, @Nullable String duration) {
      this.arguments.put("videoPath", videoPath);
      this.arguments.put("mimeType", mimeType);
      this.arguments.put("duration", duration);
    }

    @NonNull
    public ActionNewMyVideosFragmentToVideoUploadInfoFragment setVideoPath(
        @Nullable String videoPath) {
      // Overwrites the value in place and returns this same object, not a copy, so calls can be
      // chained.
      this.arguments.put("videoPath", videoPath);
      return this;
    }

    @NonNull
    public ActionNewMyVideosFragmentToVideoUploadInfoFragment setMimeType(
        @Nullable String mimeType) {
      this.arguments.put("mimeType", mimeType);
      return this;
    }

    @NonNull
    public ActionNewMyVideosFragmentToVideoUploadInfoFragment setDuration(
        @Nullable String duration) {
      this.arguments.put("duration", duration);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_newMyVideosFragment_to_videoUploadInfoFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // A fresh Bundle is built on each call. A key is written only when the map contains it, and
      // a null value is written as a null string rather than skipped.
      Bundle __result = new Bundle();
      if (arguments.containsKey("videoPath")) {
        String videoPath = (String) arguments.get("videoPath");
        __result.putString("videoPath", videoPath);
      }
      if (arguments.containsKey("mimeType")) {
        String mimeType = (String) arguments.get("mimeType");
        __result.putString("mimeType", mimeType);
      }
      if (arguments.containsKey("duration")) {
        String duration = (String) arguments.get("duration");
        __result.putString("duration", duration);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getVideoPath() {
      return (String) arguments.get("videoPath");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getMimeType() {
      return (String) arguments.get("mimeType");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getDuration() {
      return (String) arguments.get("duration");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionNewMyVideosFragmentToVideoUploadInfoFragment.class != object.getClass()) {
          return false;
      }
      ActionNewMyVideosFragmentToVideoUploadInfoFragment that = (ActionNewMyVideosFragmentToVideoUploadInfoFragment) object;
      // Presence of each key is checked before its value, so an absent key and a key holding null
      // do not compare equal.
      if (arguments.containsKey("videoPath") != that.arguments.containsKey("videoPath")) {
        return false;
      }
      if (getVideoPath() != null ? !getVideoPath().equals(that.getVideoPath()) : that.getVideoPath() != null) {
        return false;
      }
      if (arguments.containsKey("mimeType") != that.arguments.containsKey("mimeType")) {
        return false;
      }
      if (getMimeType() != null ? !getMimeType().equals(that.getMimeType()) : that.getMimeType() != null) {
        return false;
      }
      if (arguments.containsKey("duration") != that.arguments.containsKey("duration")) {
        return false;
      }
      if (getDuration() != null ? !getDuration().equals(that.getDuration()) : that.getDuration() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each step multiplies by 31 and adds the next hash, with 0 for null. With all three values
      // null this gives 31, 961, then 29791, and the last step adds the action id to 29791*31.
      result = 31 * result + (getVideoPath() != null ? getVideoPath().hashCode() : 0);
      result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
      result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNewMyVideosFragmentToVideoUploadInfoFragment(actionId=" + getActionId() + "){"
          + "videoPath=" + getVideoPath()
          + ", mimeType=" + getMimeType()
          + ", duration=" + getDuration()
          + "}";
    }
  }
}

/*
 * Describes the single navigation action from the video picker to the upload-info screen, carrying
 * a video path, MIME type and duration. A caller gets the action from the static factory, may
 * change any value through chained setters, and passes it to the Navigation component. That
 * component reads getActionId for the resource id and getArguments for the Bundle to deliver. The
 * three keys match the ones VideoUploadInfoFragmentArgs.fromBundle requires, and the factory
 * always stores all three.
 */
package com.norbevex.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.norbevex.R;

import java.util.HashMap;

public class VideoPickerFragmentDirections {
  @NonNull
  public static ActionVideoPickerFragmentToVideoUploadInfoFragment actionVideoPickerFragmentToVideoUploadInfoFragment(
      @Nullable String videoPath, @Nullable String mimeType, @Nullable String duration) {
    // Any value may be null. The key is stored regardless, so the receiving side still finds it in
    // the Bundle.
    return new ActionVideoPickerFragmentToVideoUploadInfoFragment(videoPath, mimeType, duration);
  }

  public static class ActionVideoPickerFragmentToVideoUploadInfoFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so the factory is the only way in, and it always puts all three keys.
     */
    private ActionVideoPickerFragmentToVideoUploadInfoFragment(@Nullable String videoPath,
        @Nullable String mimeType, @Nullable String duration) {
      this.arguments.put("videoPath", videoPath);
      this.arguments.put("mimeType", mimeType);
      this.arguments.put("duration", duration);
    }

    @NonNull
    public ActionVideoPickerFragmentToVideoUploadInfoFragment setVideoPath(
        @Nullable String videoPath) {
      // Replaces the value on this same object and returns it for chaining, with no copy made.
      this.arguments.put("videoPath", videoPath);
      return this;
    }

    @NonNull
    public ActionVideoPickerFragmentToVideoUploadInfoFragment setMimeType(
        @Nullable String mimeType) {
      this.arguments.put("mimeType", mimeType);
      return this;
    }

    @NonNull
    public ActionVideoPickerFragmentToVideoUploadInfoFragment setDuration(
        @Nullable String duration) {
      this.arguments.put("duration", duration);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_videoPickerFragment_to_videoUploadInfoFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built per call. Only keys present in the map are written, and a null value
      // goes in as a null string.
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
      if (object == null || ActionVideoPickerFragmentToVideoUploadInfoFragment.class != object.getClass()) {
          return false;
      }
      ActionVideoPickerFragmentToVideoUploadInfoFragment that = (ActionVideoPickerFragmentToVideoUploadInfoFragment) object;
      // Key presence is compared before each value, so a missing key and a null value stay
      // distinct.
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
      // Objects of this exact class always share one action id, so this check never fails after
      // the class comparison above.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each step multiplies by 31 and adds the next hash, with 0 for null. All-null values give
      // 31, then 961, then 29791, and the action id is added to 29791*31.
      result = 31 * result + (getVideoPath() != null ? getVideoPath().hashCode() : 0);
      result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
      result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVideoPickerFragmentToVideoUploadInfoFragment(actionId=" + getActionId() + "){"
          + "videoPath=" + getVideoPath()
          + ", mimeType=" + getMimeType()
          + ", duration=" + getDuration()
          + "}";
    }
  }
}

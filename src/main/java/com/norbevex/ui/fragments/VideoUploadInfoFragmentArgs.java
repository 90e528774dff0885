/*
 * Holds the three upload values a destination receives through Navigation component arguments:
 * video path, MIME type and duration, stored in a raw map keyed by argument name. fromBundle
 * checks an incoming Bundle for all three keys and builds an instance only when every one is
 * present. toBundle writes the present keys back out. The nested Builder assembles an instance in
 * code or copies and alters an existing one. equals and hashCode compare key presence and values,
 * so instances made from the same input match.
 */
package com.norbevex.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VideoUploadInfoFragmentArgs implements NavArgs {
  /**
   * Getters cast entries to String, so a value of any other type here fails with
   * ClassCastException on read. An instance from the public no-argument constructor has an empty
   * map, reads null for every value and gives an empty Bundle.
   */
  public final HashMap arguments = new HashMap();

  public VideoUploadInfoFragmentArgs() {
  }

  /**
   * Takes a copy of the given entries, so changes made to a Builder after build do not reach the
   * new object.
   */
  private VideoUploadInfoFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static VideoUploadInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VideoUploadInfoFragmentArgs __result = new VideoUploadInfoFragmentArgs();
    // The class loader is set before any value is read from the Bundle.
    bundle.setClassLoader(VideoUploadInfoFragmentArgs.class.getClassLoader());
    // Keys are checked in order videoPath, mimeType, duration, and the first missing one throws. A
    // Bundle with only videoPath and duration fails on mimeType, so no partial instance is
    // returned. A key mapped to null counts as present and is stored as null.
    if (bundle.containsKey("videoPath")) {
      String videoPath;
      videoPath = bundle.getString("videoPath");
      __result.arguments.put("videoPath", videoPath);
    } else {
      throw new IllegalArgumentException("Required argument \"videoPath\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("mimeType")) {
      String mimeType;
      mimeType = bundle.getString("mimeType");
      __result.arguments.put("mimeType", mimeType);
    } else {
      throw new IllegalArgumentException("Required argument \"mimeType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("duration")) {
      String duration;
      duration = bundle.getString("duration");
      __result.arguments.put("duration", duration);
    } else {
      throw new IllegalArgumentException("Required argument \"duration\" is missing and does not have an android:defaultValue");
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes only keys the map contains, so an instance from the no-argument constructor gives an
    // empty Bundle. A key holding null is written as a null string, which fromBundle accepts on
    // the way back in.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || VideoUploadInfoFragmentArgs.class != object.getClass()) {
        return false;
    }
    VideoUploadInfoFragmentArgs that = (VideoUploadInfoFragmentArgs) object;
    // Presence is compared before each value because the getter returns null both for an absent
    // key and for a null value.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Each step multiplies by 31 and adds the value's hash, or 0 for null. All three null gives
    // 31, then 961, then 29791.
    result = 31 * result + (getVideoPath() != null ? getVideoPath().hashCode() : 0);
    result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
    result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VideoUploadInfoFragmentArgs{"
        + "videoPath=" + getVideoPath()
        + ", mimeType=" + getMimeType()
        + ", duration=" + getDuration()
        + "}";
  }

  public static class Builder {
    /**
     * Builder's own entries, kept apart from any instance: build copies them, and the copy
     * constructor copies from the original.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Copies the entries of an existing instance, so one value can be changed without altering the
     * original.
     */
    public Builder(VideoUploadInfoFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Stores all three keys even when null, so an instance built from here passes through toBundle
     * and back through fromBundle without a missing-key error.
     */
    public Builder(@Nullable String videoPath, @Nullable String mimeType, @Nullable String duration) {
      this.arguments.put("videoPath", videoPath);
      this.arguments.put("mimeType", mimeType);
      this.arguments.put("duration", duration);
    }

    @NonNull
    public VideoUploadInfoFragmentArgs build() {
      // Each call builds a separate instance from the current entries, so one Builder can produce
      // several variants.
      VideoUploadInfoFragmentArgs result = new VideoUploadInfoFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setVideoPath(@Nullable String videoPath) {
      this.arguments.put("videoPath", videoPath);
      return this;
    }

    @NonNull
    public Builder setMimeType(@Nullable String mimeType) {
      this.arguments.put("mimeType", mimeType);
      return this;
    }

    @NonNull
    public Builder setDuration(@Nullable String duration) {
      this.arguments.put("duration", duration);
      return this;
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
  }
}

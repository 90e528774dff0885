/*
 * Holds the isUploading string that a destination receives through Navigation component arguments,
 * stored in a raw map keyed by argument name. fromBundle reads the value out of an incoming Bundle
 * and rejects a Bundle that lacks the key. toBundle writes the value back out, and the nested
 * Builder assembles an instance in code. equals and hashCode work from the stored value, so two
 * instances made from the same input match.
 */
package com.norbevex.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewMyVideosFragmentArgs implements NavArgs {
  /**
   * Getters cast entries to String, so any other type put here fails with ClassCastException when
   * read. The empty map left by the public no-argument constructor reads as null and turns into an
   * empty Bundle.
   */
  public final HashMap arguments = new HashMap();

  public NewMyVideosFragmentArgs() {
  }

  /**
   * Copies the entries into this instance's own map, so setter calls made on a Builder after build
   * do not change the built object.
   */
  private NewMyVideosFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static NewMyVideosFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewMyVideosFragmentArgs __result = new NewMyVideosFragmentArgs();
    // Sets this class's loader on the Bundle before any read, so values are unparceled with it.
    bundle.setClassLoader(NewMyVideosFragmentArgs.class.getClassLoader());
    // Only the key has to be present. A key mapped to null passes containsKey, so null is stored
    // and read back as null.
    if (bundle.containsKey("isUploading")) {
      String isUploading;
      isUploading = bundle.getString("isUploading");
      __result.arguments.put("isUploading", isUploading);
    } else {
      throw new IllegalArgumentException("Required argument \"isUploading\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getIsUploading() {
    return (String) arguments.get("isUploading");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isUploading")) {
      String isUploading = (String) arguments.get("isUploading");
      __result.putString("isUploading", isUploading);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || NewMyVideosFragmentArgs.class != object.getClass()) {
        return false;
    }
    NewMyVideosFragmentArgs that = (NewMyVideosFragmentArgs) object;
    // An absent key and a key holding null both give null from the getter. Comparing presence
    // first keeps those two cases unequal.
    if (arguments.containsKey("isUploading") != that.arguments.containsKey("isUploading")) {
      return false;
    }
    if (getIsUploading() != null ? !getIsUploading().equals(that.getIsUploading()) : that.getIsUploading() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the value feeds the hash. For a null value the result is 31*1+0 = 31.
    result = 31 * result + (getIsUploading() != null ? getIsUploading().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewMyVideosFragmentArgs{"
        + "isUploading=" + getIsUploading()
        + "}";
  }

  public static class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of an existing instance's entries, so one value can be changed without
     * touching the original.
     */
    public Builder(NewMyVideosFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@Nullable String isUploading) {
      this.arguments.put("isUploading", isUploading);
    }

    @NonNull
    public NewMyVideosFragmentArgs build() {
      NewMyVideosFragmentArgs result = new NewMyVideosFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setIsUploading(@Nullable String isUploading) {
      this.arguments.put("isUploading", isUploading);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getIsUploading() {
      return (String) arguments.get("isUploading");
    }
  }
}

/*
 * Base class for the app's activities. It wraps each activity's context with ViewPump, loads
 * shared fade animations, and calls LocaleHelper after every configuration change.
 */
package com.garrinix.app;

import android.content.Context;
import android.content.res.Configuration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garrinix.R;
import com.garrinix.androidcore.utils.LocaleHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
  @Override public void attachBaseContext(Context newBase) {
    // ViewPump wraps the context before the activity uses it, so views inflated later go through
    // ViewPump.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Each call loads a new Animation instance from the resource.
   */
  public Animation getFadeInAnimation() {
    return AnimationUtils.loadAnimation(this, R.anim.fade_in);
  }

  public Animation getFadeOutAnimation() {
    return AnimationUtils.loadAnimation(this, R.anim.fade_out);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Runs after the superclass has handled the new configuration.
    LocaleHelper.INSTANCE.onAttach(this);
  }
}

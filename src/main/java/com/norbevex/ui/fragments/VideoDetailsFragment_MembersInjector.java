/*
 * Dagger member injector that fills two fields of a VideoDetailsFragment: its
 * VideoDetailsPresenter and the platform SensorManager. Each value comes from its own Provider
 * when injectMembers runs. create and the public constructor build the same injector, presenter
 * first.
 */
package com.norbevex.ui.fragments;

import android.hardware.SensorManager;

import com.norbevex.mvp.presenters.VideoDetailsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoDetailsFragment_MembersInjector implements MembersInjector<VideoDetailsFragment> {
  public final Provider<VideoDetailsPresenter> presenterProvider;

  public final Provider<SensorManager> sensorManagerProvider;

  public VideoDetailsFragment_MembersInjector(Provider<VideoDetailsPresenter> presenterProvider,
      Provider<SensorManager> sensorManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.sensorManagerProvider = sensorManagerProvider;
  }

  public static MembersInjector<VideoDetailsFragment> create(
      Provider<VideoDetailsPresenter> presenterProvider,
      Provider<SensorManager> sensorManagerProvider) {
    return new VideoDetailsFragment_MembersInjector(presenterProvider, sensorManagerProvider);
  }

  @Override
  public void injectMembers(VideoDetailsFragment instance) {
    // A null target throws NullPointerException before either Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, presenter first, with one Provider call each per injection.
    instance.mVideoDetailsPresenter = presenterProvider.get();
    instance.mSensorManager = sensorManagerProvider.get();
  }
}

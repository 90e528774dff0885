/*
 * Each injectMembers call asks each provider for a value and writes it straight into the service's
 * fields. Whether the service shares its presenter or manager with other objects therefore depends
 * on the providers passed to create or to the constructor.
 */
package com.norbevex.services;

import android.app.NotificationManager;

import com.norbevex.mvp.presenters.VideoUploadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the upload presenter and the notification manager on a VideoUploadService.
 */
public final class VideoUploadService_MembersInjector implements MembersInjector<VideoUploadService> {
  private final Provider<VideoUploadPresenter> mUploadPresenterProvider;

  private final Provider<NotificationManager> mNotifManagerProvider;

  public VideoUploadService_MembersInjector(
      Provider<VideoUploadPresenter> mUploadPresenterProvider,
      Provider<NotificationManager> mNotifManagerProvider) {
    this.mUploadPresenterProvider = mUploadPresenterProvider;
    this.mNotifManagerProvider = mNotifManagerProvider;
  }

  public static MembersInjector<VideoUploadService> create(
      Provider<VideoUploadPresenter> mUploadPresenterProvider,
      Provider<NotificationManager> mNotifManagerProvider) {
    return new VideoUploadService_MembersInjector(mUploadPresenterProvider, mNotifManagerProvider);
  }

  @Override
  public void injectMembers(VideoUploadService instance) {
    // A null service fails at once with NullPointerException, before either provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNotifManager = mNotifManagerProvider.get();
    instance.mUploadPresenter = mUploadPresenterProvider.get();
  }
}

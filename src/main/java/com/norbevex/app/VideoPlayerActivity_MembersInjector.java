package com.norbevex.app;

import android.app.NotificationManager;

import com.norbevex.mvp.presenters.VideoDetailsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger MembersInjector that fills VideoPlayerActivity's presenter, notificationManager and
 * okHttpClient fields from three providers. injectMembers takes one value from each provider per
 * call and throws NullPointerException for a null activity. The static inject methods each set one
 * field from a given provider, and create builds the same injector as the constructor.
 */
public final class VideoPlayerActivity_MembersInjector implements MembersInjector<VideoPlayerActivity> {
  public final Provider<VideoDetailsPresenter> videoDetailsPresenterProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public VideoPlayerActivity_MembersInjector(
      Provider<VideoDetailsPresenter> videoDetailsPresenterProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.videoDetailsPresenterProvider = videoDetailsPresenterProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MembersInjector<VideoPlayerActivity> create(
      Provider<VideoDetailsPresenter> videoDetailsPresenterProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new VideoPlayerActivity_MembersInjector(
        videoDetailsPresenterProvider, notificationManagerProvider, okHttpClientProvider);
  }

  /**
   * Each call invokes get on every provider, so whether instances are shared between activities
   * depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(VideoPlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly from this package, so they cannot be made private in
    // VideoPlayerActivity.
    instance.presenter = videoDetailsPresenterProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
    instance.okHttpClient = okHttpClientProvider.get();
  }

  public static void injectMVideoDetailsPresenter(
      VideoPlayerActivity instance, Provider<VideoDetailsPresenter> videoDetailsPresenterProvider) {
    instance.presenter = videoDetailsPresenterProvider.get();
  }

  public static void injectMNotifManager(
      VideoPlayerActivity instance, Provider<NotificationManager> notificationManagerProvider) {
    instance.notificationManager = notificationManagerProvider.get();
  }

  public static void injectOkHttpClient(
      VideoPlayerActivity instance, Provider<OkHttpClient> okHttpClientProvider) {
    instance.okHttpClient = okHttpClientProvider.get();
  }
}

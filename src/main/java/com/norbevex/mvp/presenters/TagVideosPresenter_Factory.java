/*
 * Builds a TagVideosPresenter for Dagger by passing the videos-by-tag use case from its single
 * provider to the constructor; there is no members injector, so the constructor is the only setup
 * step.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetVideosByTagUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagVideosPresenter_Factory implements Factory<TagVideosPresenter> {
  public final Provider<GetVideosByTagUsecase> videosByTagUsecaseProvider;

  public TagVideosPresenter_Factory(Provider<GetVideosByTagUsecase> videosByTagUsecaseProvider) {
    this.videosByTagUsecaseProvider = videosByTagUsecaseProvider;
  }

  @Override
  public TagVideosPresenter get() {
    // A new presenter is made on every call.
    return new TagVideosPresenter(videosByTagUsecaseProvider.get());
  }

  public static Factory<TagVideosPresenter> create(
      Provider<GetVideosByTagUsecase> videosByTagUsecaseProvider) {
    return new TagVideosPresenter_Factory(videosByTagUsecaseProvider);
  }
}

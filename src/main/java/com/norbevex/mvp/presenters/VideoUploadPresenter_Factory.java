/*
 * Builds a VideoUploadPresenter from two use cases, the upload form and the upload video, taken
 * from their providers and passed to the constructor in that order. The factory holds no members
 * injector, so the presenter is complete when the constructor returns.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetUploadFormUsecase;
import com.norbevex.domain.GetUploadVideoUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoUploadPresenter_Factory implements Factory<VideoUploadPresenter> {
  public final Provider<GetUploadFormUsecase> uploadFormUsecaseProvider;

  public final Provider<GetUploadVideoUsecase> uploadVideoUsecaseProvider;

  public VideoUploadPresenter_Factory(
      Provider<GetUploadFormUsecase> uploadFormUsecaseProvider,
      Provider<GetUploadVideoUsecase> uploadVideoUsecaseProvider) {
    this.uploadFormUsecaseProvider = uploadFormUsecaseProvider;
    this.uploadVideoUsecaseProvider = uploadVideoUsecaseProvider;
  }

  @Override
  public VideoUploadPresenter get() {
    // Both providers are asked again on every call to get.
    return new VideoUploadPresenter(
        uploadFormUsecaseProvider.get(), uploadVideoUsecaseProvider.get());
  }

  public static Factory<VideoUploadPresenter> create(
      Provider<GetUploadFormUsecase> uploadFormUsecaseProvider,
      Provider<GetUploadVideoUsecase> uploadVideoUsecaseProvider) {
    return new VideoUploadPresenter_Factory(uploadFormUsecaseProvider, uploadVideoUsecaseProvider);
  }
}

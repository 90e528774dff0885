/*
 * Builds a VideoInfoPresenter from the categories, upload tags and update check use cases, each
 * taken from its own provider and passed to the constructor in that order. It shares the
 * GetUpdateCheckUsecase type with MainPresenter_Factory, so both presenters receive that use case
 * through providers of the same type. No field injection follows construction.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetCategoriesUsecase;
import com.norbevex.domain.GetUpdateCheckUsecase;
import com.norbevex.domain.GetUploadTagsUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoInfoPresenter_Factory implements Factory<VideoInfoPresenter> {
  public final Provider<GetCategoriesUsecase> categoriesUsecaseProvider;

  public final Provider<GetUploadTagsUsecase> uploadTagsUsecaseProvider;

  public final Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider;

  public VideoInfoPresenter_Factory(
      Provider<GetCategoriesUsecase> categoriesUsecaseProvider,
      Provider<GetUploadTagsUsecase> uploadTagsUsecaseProvider,
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider) {
    this.categoriesUsecaseProvider = categoriesUsecaseProvider;
    this.uploadTagsUsecaseProvider = uploadTagsUsecaseProvider;
    this.updateCheckUsecaseProvider = updateCheckUsecaseProvider;
  }

  @Override
  public VideoInfoPresenter get() {
    // Each call queries all three providers again and returns a new presenter; a provider that
    // throws stops the build before the constructor runs.
    return new VideoInfoPresenter(
        categoriesUsecaseProvider.get(),
        uploadTagsUsecaseProvider.get(),
        updateCheckUsecaseProvider.get());
  }

  public static Factory<VideoInfoPresenter> create(
      Provider<GetCategoriesUsecase> categoriesUsecaseProvider,
      Provider<GetUploadTagsUsecase> uploadTagsUsecaseProvider,
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider) {
    return new VideoInfoPresenter_Factory(
        categoriesUsecaseProvider, uploadTagsUsecaseProvider, updateCheckUsecaseProvider);
  }
}

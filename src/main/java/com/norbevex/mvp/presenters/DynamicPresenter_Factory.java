/*
 * Dagger factory that builds a DynamicPresenter through its constructor. It passes two usecases,
 * the dynamic-list usecase and the videos-by-tag usecase, and does no field injection.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetDynamicListUsecase;
import com.norbevex.domain.GetVideosByTagUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicPresenter_Factory implements Factory<DynamicPresenter> {
  public final Provider<GetDynamicListUsecase> getDynamicListUsecaseProvider;

  public final Provider<GetVideosByTagUsecase> getVideosByTagUsecaseProvider;

  public DynamicPresenter_Factory(
      Provider<GetDynamicListUsecase> getDynamicListUsecaseProvider,
      Provider<GetVideosByTagUsecase> getVideosByTagUsecaseProvider) {
    this.getDynamicListUsecaseProvider = getDynamicListUsecaseProvider;
    this.getVideosByTagUsecaseProvider = getVideosByTagUsecaseProvider;
  }

  @Override
  public DynamicPresenter get() {
    // The argument order must match the constructor: the dynamic-list usecase first, then the
    // videos-by-tag usecase. Both providers are asked again on every call.
    return new DynamicPresenter(
        getDynamicListUsecaseProvider.get(), getVideosByTagUsecaseProvider.get());
  }

  public static Factory<DynamicPresenter> create(
      Provider<GetDynamicListUsecase> getDynamicListUsecaseProvider,
      Provider<GetVideosByTagUsecase> getVideosByTagUsecaseProvider) {
    // Parameters are stored in the same order as the constructor arguments.
    return new DynamicPresenter_Factory(
        getDynamicListUsecaseProvider, getVideosByTagUsecaseProvider);
  }
}

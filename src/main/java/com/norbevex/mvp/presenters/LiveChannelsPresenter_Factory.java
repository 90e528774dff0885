/*
 * Dagger factory that builds a LiveChannelsPresenter by constructor injection from a
 * GetChannelsUsecase provider, with no field injection.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetChannelsUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveChannelsPresenter_Factory implements Factory<LiveChannelsPresenter> {
  public final Provider<GetChannelsUsecase> getChannelsUsecaseProvider;

  public LiveChannelsPresenter_Factory(
      Provider<GetChannelsUsecase> getChannelsUsecaseProvider) {
    this.getChannelsUsecaseProvider = getChannelsUsecaseProvider;
  }

  @Override
  public LiveChannelsPresenter get() {
    // Every call yields a new presenter, and the usecase is fetched from its provider each time.
    return new LiveChannelsPresenter(getChannelsUsecaseProvider.get());
  }

  public static Factory<LiveChannelsPresenter> create(
      Provider<GetChannelsUsecase> getChannelsUsecaseProvider) {
    return new LiveChannelsPresenter_Factory(getChannelsUsecaseProvider);
  }
}

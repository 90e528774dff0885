/*
 * Dagger factory for LiveListPresenter. It passes the live-list usecase and the new-live-list
 * usecase to the constructor, and does no field injection.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetLiveListUsecase;
import com.norbevex.domain.GetNewLiveListUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveListPresenter_Factory implements Factory<LiveListPresenter> {
  public final Provider<GetLiveListUsecase> getLiveListUsecaseProvider;

  public final Provider<GetNewLiveListUsecase> getNewLiveListUsecaseProvider;

  public LiveListPresenter_Factory(
      Provider<GetLiveListUsecase> getLiveListUsecaseProvider,
      Provider<GetNewLiveListUsecase> getNewLiveListUsecaseProvider) {
    this.getLiveListUsecaseProvider = getLiveListUsecaseProvider;
    this.getNewLiveListUsecaseProvider = getNewLiveListUsecaseProvider;
  }

  @Override
  public LiveListPresenter get() {
    // The two usecase types differ, so the argument order here is checked against the
    // constructor's parameter types. Both providers are asked on every call.
    return new LiveListPresenter(
        getLiveListUsecaseProvider.get(), getNewLiveListUsecaseProvider.get());
  }

  public static Factory<LiveListPresenter> create(
      Provider<GetLiveListUsecase> getLiveListUsecaseProvider,
      Provider<GetNewLiveListUsecase> getNewLiveListUsecaseProvider) {
    // Stores the providers unchanged; nothing is resolved until get() is called.
    return new LiveListPresenter_Factory(getLiveListUsecaseProvider, getNewLiveListUsecaseProvider);
  }
}

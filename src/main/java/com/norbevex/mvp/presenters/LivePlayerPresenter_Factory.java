/*
 * Dagger factory for LivePlayerPresenter. It stores four providers, for two live-info usecases, a
 * Gson instance and an OkHttpClient, and resolves all of them into a new presenter on each get().
 * There is no field injection step. Whether the Gson and the client are shared between presenters
 * depends on how those providers are scoped.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetLiveInfoUsecase;
import com.norbevex.domain.GetNewLiveInfoUsecase;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LivePlayerPresenter_Factory implements Factory<LivePlayerPresenter> {
  public final Provider<GetLiveInfoUsecase> getLiveInfoUsecaseProvider;

  public final Provider<GetNewLiveInfoUsecase> getNewLiveInfoUsecaseProvider;

  /**
   * Supplies the Gson instance handed to the presenter.
   */
  public final Provider<Gson> gsonProvider;

  /**
   * Supplies the OkHttpClient handed to the presenter.
   */
  public final Provider<OkHttpClient> okHttpClientProvider;

  public LivePlayerPresenter_Factory(
      Provider<GetLiveInfoUsecase> getLiveInfoUsecaseProvider,
      Provider<GetNewLiveInfoUsecase> getNewLiveInfoUsecaseProvider,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.getLiveInfoUsecaseProvider = getLiveInfoUsecaseProvider;
    this.getNewLiveInfoUsecaseProvider = getNewLiveInfoUsecaseProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public LivePlayerPresenter get() {
    // Each provider is asked once per call, in constructor parameter order: the live-info usecase,
    // the new-live-info usecase, Gson, then the client.
    return new LivePlayerPresenter(
        getLiveInfoUsecaseProvider.get(),
        getNewLiveInfoUsecaseProvider.get(),
        gsonProvider.get(),
        okHttpClientProvider.get());
  }

  public static Factory<LivePlayerPresenter> create(
      Provider<GetLiveInfoUsecase> getLiveInfoUsecaseProvider,
      Provider<GetNewLiveInfoUsecase> getNewLiveInfoUsecaseProvider,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The argument order is the same as the constructor's, so the providers line up with their
    // fields.
    return new LivePlayerPresenter_Factory(
        getLiveInfoUsecaseProvider,
        getNewLiveInfoUsecaseProvider,
        gsonProvider,
        okHttpClientProvider);
  }
}

/*
 * Dagger factory for LiveStreamPresenter. It holds nine providers: eight usecases for stream
 * configuration, the live title, the live init, connection checks, the live status, streamer info
 * and the room status, plus an OkHttpClient. get() resolves all nine and passes them to the
 * presenter's constructor in a fixed order. There is no field injection step, so the presenter is
 * complete when the constructor returns. Each call creates a new presenter, and each provider
 * decides whether its value is shared.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetChangeLiveStatusUsecase;
import com.norbevex.domain.GetChangeRoomStatusUsecase;
import com.norbevex.domain.GetConnectionCheckUsecase;
import com.norbevex.domain.GetLiveInitUsecase;
import com.norbevex.domain.GetNewUpdateLiveTitleUsecase;
import com.norbevex.domain.GetStreamConfigUsecase;
import com.norbevex.domain.GetStreamerLiveInfoUsecase;
import com.norbevex.domain.GetUpdateLiveTitleUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LiveStreamPresenter_Factory implements Factory<LiveStreamPresenter> {
  /**
   * First constructor argument.
   */
  public final Provider<GetStreamConfigUsecase> getStreamConfigUsecaseProvider;

  /**
   * Second argument. It sits next to the newer title usecase, and the two have distinct types, so
   * the compiler rejects swapped positions.
   */
  public final Provider<GetUpdateLiveTitleUsecase> getUpdateLiveTitleUsecaseProvider;

  public final Provider<GetNewUpdateLiveTitleUsecase> getNewUpdateLiveTitleUsecaseProvider;

  /**
   * Fourth argument, supplying the live init usecase.
   */
  public final Provider<GetLiveInitUsecase> getLiveInitUsecaseProvider;

  /**
   * Fifth argument, supplying the connection check usecase.
   */
  public final Provider<GetConnectionCheckUsecase> getConnectionCheckUsecaseProvider;

  public final Provider<GetChangeLiveStatusUsecase> getChangeLiveStatusUsecaseProvider;

  /**
   * Seventh argument, supplying the streamer live info usecase.
   */
  public final Provider<GetStreamerLiveInfoUsecase> getStreamerLiveInfoUsecaseProvider;

  /**
   * Eighth argument. The client is placed between the usecases rather than at the end, matching
   * the constructor's signature.
   */
  public final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Ninth and last argument, after the client, in the same place the constructor expects it.
   */
  public final Provider<GetChangeRoomStatusUsecase> getChangeRoomStatusUsecaseProvider;

  /**
   * Stores the providers without calling them, so building this factory resolves no dependency.
   * Resolution happens only in get().
   */
  public LiveStreamPresenter_Factory(
      Provider<GetStreamConfigUsecase> getStreamConfigUsecaseProvider,
      Provider<GetUpdateLiveTitleUsecase> getUpdateLiveTitleUsecaseProvider,
      Provider<GetNewUpdateLiveTitleUsecase> getNewUpdateLiveTitleUsecaseProvider,
      Provider<GetLiveInitUsecase> getLiveInitUsecaseProvider,
      Provider<GetConnectionCheckUsecase> getConnectionCheckUsecaseProvider,
      Provider<GetChangeLiveStatusUsecase> getChangeLiveStatusUsecaseProvider,
      Provider<GetStreamerLiveInfoUsecase> getStreamerLiveInfoUsecaseProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GetChangeRoomStatusUsecase> getChangeRoomStatusUsecaseProvider) {
    this.getStreamConfigUsecaseProvider = getStreamConfigUsecaseProvider;
    this.getUpdateLiveTitleUsecaseProvider = getUpdateLiveTitleUsecaseProvider;
    this.getNewUpdateLiveTitleUsecaseProvider = getNewUpdateLiveTitleUsecaseProvider;
    this.getLiveInitUsecaseProvider = getLiveInitUsecaseProvider;
    this.getConnectionCheckUsecaseProvider = getConnectionCheckUsecaseProvider;
    this.getChangeLiveStatusUsecaseProvider = getChangeLiveStatusUsecaseProvider;
    this.getStreamerLiveInfoUsecaseProvider = getStreamerLiveInfoUsecaseProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.getChangeRoomStatusUsecaseProvider = getChangeRoomStatusUsecaseProvider;
  }

  @Override
  public LiveStreamPresenter get() {
    // Each provider is asked exactly once per call, in parameter order. A provider that throws
    // stops construction, and the providers later in the list are not asked.
    return new LiveStreamPresenter(
        getStreamConfigUsecaseProvider.get(),
        getUpdateLiveTitleUsecaseProvider.get(),
        getNewUpdateLiveTitleUsecaseProvider.get(),
        getLiveInitUsecaseProvider.get(),
        getConnectionCheckUsecaseProvider.get(),
        getChangeLiveStatusUsecaseProvider.get(),
        getStreamerLiveInfoUsecaseProvider.get(),
        okHttpClientProvider.get(),
        getChangeRoomStatusUsecaseProvider.get());
  }

  /**
   * The static creator takes the same nine providers in the same order as the constructor. Because
   * every type is distinct, an argument passed in the wrong slot fails to compile instead of
   * wiring the wrong dependency.
   */
  public static Factory<LiveStreamPresenter> create(
      Provider<GetStreamConfigUsecase> getStreamConfigUsecaseProvider,
      Provider<GetUpdateLiveTitleUsecase> getUpdateLiveTitleUsecaseProvider,
      Provider<GetNewUpdateLiveTitleUsecase> getNewUpdateLiveTitleUsecaseProvider,
      Provider<GetLiveInitUsecase> getLiveInitUsecaseProvider,
      Provider<GetConnectionCheckUsecase> getConnectionCheckUsecaseProvider,
      Provider<GetChangeLiveStatusUsecase> getChangeLiveStatusUsecaseProvider,
      Provider<GetStreamerLiveInfoUsecase> getStreamerLiveInfoUsecaseProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GetChangeRoomStatusUsecase> getChangeRoomStatusUsecaseProvider) {
    return new LiveStreamPresenter_Factory(
        getStreamConfigUsecaseProvider,
        getUpdateLiveTitleUsecaseProvider,
        getNewUpdateLiveTitleUsecaseProvider,
        getLiveInitUsecaseProvider,
        getConnectionCheckUsecaseProvider,
        getChangeLiveStatusUsecaseProvider,
        getStreamerLiveInfoUsecaseProvider,
        okHttpClientProvider,
        getChangeRoomStatusUsecaseProvider);
  }
}

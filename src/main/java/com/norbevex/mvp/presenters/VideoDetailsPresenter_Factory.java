/*
 * Builds a VideoDetailsPresenter from four use cases, each taken from its own provider and passed
 * to the constructor: video infos, notification clicked, advertise info and report video. No
 * members injector is involved, so everything the presenter receives arrives through those
 * constructor arguments. The video infos use case comes from the player feature's model package,
 * while the other three come from the domain package.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetAdvertiseInfoUsecase;
import com.norbevex.domain.GetNotificationClickedUsecase;
import com.norbevex.domain.GetReportVideoUsecase;
import com.norbevex.features.player.model.GetVideoInfosUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoDetailsPresenter_Factory implements Factory<VideoDetailsPresenter> {
  public final Provider<GetVideoInfosUseCase> videoInfosUseCaseProvider;

  public final Provider<GetNotificationClickedUsecase> notificationClickedUsecaseProvider;

  public final Provider<GetAdvertiseInfoUsecase> advertiseInfoUsecaseProvider;

  public final Provider<GetReportVideoUsecase> reportVideoUsecaseProvider;

  public VideoDetailsPresenter_Factory(
      Provider<GetVideoInfosUseCase> videoInfosUseCaseProvider,
      Provider<GetNotificationClickedUsecase> notificationClickedUsecaseProvider,
      Provider<GetAdvertiseInfoUsecase> advertiseInfoUsecaseProvider,
      Provider<GetReportVideoUsecase> reportVideoUsecaseProvider) {
    this.videoInfosUseCaseProvider = videoInfosUseCaseProvider;
    this.notificationClickedUsecaseProvider = notificationClickedUsecaseProvider;
    this.advertiseInfoUsecaseProvider = advertiseInfoUsecaseProvider;
    this.reportVideoUsecaseProvider = reportVideoUsecaseProvider;
  }

  @Override
  public VideoDetailsPresenter get() {
    // Arguments are evaluated left to right, so the providers are queried in field order. Because
    // all four provider types differ, swapping arguments here or in create would fail to compile
    // rather than silently miswire the presenter.
    return new VideoDetailsPresenter(
        videoInfosUseCaseProvider.get(),
        notificationClickedUsecaseProvider.get(),
        advertiseInfoUsecaseProvider.get(),
        reportVideoUsecaseProvider.get());
  }

  public static Factory<VideoDetailsPresenter> create(
      Provider<GetVideoInfosUseCase> videoInfosUseCaseProvider,
      Provider<GetNotificationClickedUsecase> notificationClickedUsecaseProvider,
      Provider<GetAdvertiseInfoUsecase> advertiseInfoUsecaseProvider,
      Provider<GetReportVideoUsecase> reportVideoUsecaseProvider) {
    return new VideoDetailsPresenter_Factory(
        videoInfosUseCaseProvider,
        notificationClickedUsecaseProvider,
        advertiseInfoUsecaseProvider,
        reportVideoUsecaseProvider);
  }
}

/*
 * Builds a TrendingVideosPresenter by handing the trending-videos use case from its one provider
 * to the constructor each time get is called. The create method and the public constructor are two
 * routes to the same factory, and no field injection follows construction.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetTrendingVideosUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrendingVideosPresenter_Factory implements Factory<TrendingVideosPresenter> {
  public final Provider<GetTrendingVideosUsecase> trendingVideosUsecaseProvider;

  public TrendingVideosPresenter_Factory(
      Provider<GetTrendingVideosUsecase> trendingVideosUsecaseProvider) {
    this.trendingVideosUsecaseProvider = trendingVideosUsecaseProvider;
  }

  @Override
  public TrendingVideosPresenter get() {
    return new TrendingVideosPresenter(trendingVideosUsecaseProvider.get());
  }

  public static Factory<TrendingVideosPresenter> create(
      Provider<GetTrendingVideosUsecase> trendingVideosUsecaseProvider) {
    return new TrendingVideosPresenter_Factory(trendingVideosUsecaseProvider);
  }
}

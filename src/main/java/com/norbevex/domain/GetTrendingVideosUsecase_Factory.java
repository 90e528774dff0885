/*
 * Dagger factory that builds GetTrendingVideosUsecase instances from the Repository provider given
 * to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTrendingVideosUsecase_Factory implements Factory<GetTrendingVideosUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetTrendingVideosUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetTrendingVideosUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance at all.
    return new GetTrendingVideosUsecase(repositoryProvider.get());
  }

  public static Factory<GetTrendingVideosUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetTrendingVideosUsecase_Factory(repositoryProvider);
  }
}

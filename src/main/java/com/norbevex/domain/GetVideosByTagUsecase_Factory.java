/*
 * Supplies GetVideosByTagUsecase instances to Dagger, building each one around a Repository taken
 * from the wrapped provider.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideosByTagUsecase_Factory implements Factory<GetVideosByTagUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetVideosByTagUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetVideosByTagUsecase get() {
    // Every get call makes a new use case; only the provider decides whether the Repository is
    // reused.
    return new GetVideosByTagUsecase(repositoryProvider.get());
  }

  public static Factory<GetVideosByTagUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetVideosByTagUsecase_Factory(repositoryProvider);
  }
}

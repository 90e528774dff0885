/*
 * Dagger factory that builds GetStreamerLiveInfoUsecase instances from the Repository provider
 * given to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetStreamerLiveInfoUsecase_Factory implements Factory<GetStreamerLiveInfoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetStreamerLiveInfoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetStreamerLiveInfoUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance between calls.
    return new GetStreamerLiveInfoUsecase(repositoryProvider.get());
  }

  public static Factory<GetStreamerLiveInfoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetStreamerLiveInfoUsecase_Factory(repositoryProvider);
  }
}

/*
 * Creates a GetVideoInfosUseCase for the dependency graph from a Repository provider.
 */
package com.norbevex.features.player.model;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideoInfosUseCase_Factory implements Factory<GetVideoInfosUseCase> {
  public final Provider<Repository> repositoryProvider;

  public GetVideoInfosUseCase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetVideoInfosUseCase get() {
    // Each call builds a new use case and pulls a Repository from the provider, so whether a
    // Repository is shared depends on that provider's scope.
    return new GetVideoInfosUseCase(repositoryProvider.get());
  }

  public static Factory<GetVideoInfosUseCase> create(Provider<Repository> repositoryProvider) {
    return new GetVideoInfosUseCase_Factory(repositoryProvider);
  }
}

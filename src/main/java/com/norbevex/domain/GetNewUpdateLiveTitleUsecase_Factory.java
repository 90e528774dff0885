/*
 * Dagger factory that builds GetNewUpdateLiveTitleUsecase instances from the Repository provider
 * given to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetNewUpdateLiveTitleUsecase_Factory implements Factory<GetNewUpdateLiveTitleUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetNewUpdateLiveTitleUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetNewUpdateLiveTitleUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance between calls.
    return new GetNewUpdateLiveTitleUsecase(repositoryProvider.get());
  }

  public static Factory<GetNewUpdateLiveTitleUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetNewUpdateLiveTitleUsecase_Factory(repositoryProvider);
  }
}

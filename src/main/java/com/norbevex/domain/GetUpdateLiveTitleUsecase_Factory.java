/*
 * Dagger factory that builds GetUpdateLiveTitleUsecase instances from the Repository provider
 * given to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUpdateLiveTitleUsecase_Factory implements Factory<GetUpdateLiveTitleUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetUpdateLiveTitleUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUpdateLiveTitleUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance between calls.
    return new GetUpdateLiveTitleUsecase(repositoryProvider.get());
  }

  public static Factory<GetUpdateLiveTitleUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetUpdateLiveTitleUsecase_Factory(repositoryProvider);
  }
}

/*
 * Dagger factory that builds GetStreamConfigUsecase instances from the Repository provider given
 * to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetStreamConfigUsecase_Factory implements Factory<GetStreamConfigUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetStreamConfigUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetStreamConfigUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance at all.
    return new GetStreamConfigUsecase(repositoryProvider.get());
  }

  public static Factory<GetStreamConfigUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetStreamConfigUsecase_Factory(repositoryProvider);
  }
}

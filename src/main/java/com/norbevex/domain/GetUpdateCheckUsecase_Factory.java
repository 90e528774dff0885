/*
 * Dagger factory that builds GetUpdateCheckUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUpdateCheckUsecase_Factory implements Factory<GetUpdateCheckUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetUpdateCheckUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUpdateCheckUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetUpdateCheckUsecase(repositoryProvider.get());
  }

  public static Factory<GetUpdateCheckUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetUpdateCheckUsecase_Factory(repositoryProvider);
  }
}

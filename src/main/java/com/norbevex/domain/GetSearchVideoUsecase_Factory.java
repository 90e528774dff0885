/*
 * Dagger factory that builds GetSearchVideoUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSearchVideoUsecase_Factory implements Factory<GetSearchVideoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetSearchVideoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetSearchVideoUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetSearchVideoUsecase(repositoryProvider.get());
  }

  public static Factory<GetSearchVideoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetSearchVideoUsecase_Factory(repositoryProvider);
  }
}

/*
 * Dagger factory that builds GetNewLiveListUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetNewLiveListUsecase_Factory implements Factory<GetNewLiveListUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetNewLiveListUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetNewLiveListUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetNewLiveListUsecase(repositoryProvider.get());
  }

  public static Factory<GetNewLiveListUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetNewLiveListUsecase_Factory(repositoryProvider);
  }
}

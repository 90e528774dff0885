/*
 * Creates GetChangeLiveStatusUsecase objects on demand for Dagger, wiring each to a Repository
 * drawn from the held provider only when get() runs.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChangeLiveStatusUsecase_Factory implements Factory<GetChangeLiveStatusUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetChangeLiveStatusUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetChangeLiveStatusUsecase get() {
    // Nothing is cached, so two calls give two distinct use case objects.
    return new GetChangeLiveStatusUsecase(repositoryProvider.get());
  }

  /**
   * Same as calling the constructor, but returned as the Factory interface.
   */
  public static Factory<GetChangeLiveStatusUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetChangeLiveStatusUsecase_Factory(repositoryProvider);
  }
}

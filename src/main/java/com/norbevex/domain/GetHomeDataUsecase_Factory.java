/*
 * Hands out GetHomeDataUsecase objects through Dagger's Factory interface, each wired to the
 * Repository that the provider returns when asked.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetHomeDataUsecase_Factory implements Factory<GetHomeDataUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetHomeDataUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetHomeDataUsecase get() {
    // No instance is cached here, so every call yields a new use case.
    return new GetHomeDataUsecase(repositoryProvider.get());
  }

  public static Factory<GetHomeDataUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetHomeDataUsecase_Factory(repositoryProvider);
  }
}

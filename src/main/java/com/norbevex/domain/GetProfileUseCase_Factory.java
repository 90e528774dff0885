/*
 * Dagger factory that builds GetProfileUseCase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetProfileUseCase_Factory implements Factory<GetProfileUseCase> {
  public final Provider<Repository> repositoryProvider;

  public GetProfileUseCase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetProfileUseCase get() {
    // Each call asks the provider for a Repository again and returns a new use case; nothing is
    // cached here.
    return new GetProfileUseCase(repositoryProvider.get());
  }

  public static Factory<GetProfileUseCase> create(Provider<Repository> repositoryProvider) {
    return new GetProfileUseCase_Factory(repositoryProvider);
  }
}

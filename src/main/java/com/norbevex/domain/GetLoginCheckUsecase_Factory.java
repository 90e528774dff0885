/*
 * Builds GetLoginCheckUsecase objects for Dagger through the Factory interface, looking up the
 * Repository from its provider only on demand.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLoginCheckUsecase_Factory implements Factory<GetLoginCheckUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetLoginCheckUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetLoginCheckUsecase get() {
    // Each call creates a new use case; nothing is stored between calls.
    return new GetLoginCheckUsecase(repositoryProvider.get());
  }

  public static Factory<GetLoginCheckUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetLoginCheckUsecase_Factory(repositoryProvider);
  }
}

/*
 * Supplies GetVideoShowInfoUsecase instances to Dagger, building each one around a Repository
 * taken from the wrapped provider.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideoShowInfoUsecase_Factory implements Factory<GetVideoShowInfoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetVideoShowInfoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetVideoShowInfoUsecase get() {
    // Each call builds a new use case; whether the Repository is shared depends on how the
    // provider is scoped.
    return new GetVideoShowInfoUsecase(repositoryProvider.get());
  }

  public static Factory<GetVideoShowInfoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetVideoShowInfoUsecase_Factory(repositoryProvider);
  }
}

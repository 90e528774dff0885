/*
 * Builds GetAdvertiseInfoUsecase objects for Dagger through the Factory interface, each one from
 * the Repository that the stored provider hands back when get() runs.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAdvertiseInfoUsecase_Factory implements Factory<GetAdvertiseInfoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetAdvertiseInfoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetAdvertiseInfoUsecase get() {
    // Each call makes a new use case, with a Repository fetched from the provider at that moment;
    // this class caches neither.
    return new GetAdvertiseInfoUsecase(repositoryProvider.get());
  }

  public static Factory<GetAdvertiseInfoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetAdvertiseInfoUsecase_Factory(repositoryProvider);
  }
}

/*
 * Supplies GetDeleteVideoUsecase objects via Dagger's Factory interface, each built with the
 * Repository the stored provider returns at that call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDeleteVideoUsecase_Factory implements Factory<GetDeleteVideoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetDeleteVideoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDeleteVideoUsecase get() {
    // Each call makes a separate use case; none is kept between calls.
    return new GetDeleteVideoUsecase(repositoryProvider.get());
  }

  public static Factory<GetDeleteVideoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetDeleteVideoUsecase_Factory(repositoryProvider);
  }
}

/*
 * Creates GetConnectionCheckUsecase objects for Dagger through the Factory interface, looking up
 * the Repository from the provider each time an instance is requested.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetConnectionCheckUsecase_Factory implements Factory<GetConnectionCheckUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetConnectionCheckUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetConnectionCheckUsecase get() {
    // A new use case per call; whether the Repository is shared depends only on the provider.
    return new GetConnectionCheckUsecase(repositoryProvider.get());
  }

  public static Factory<GetConnectionCheckUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetConnectionCheckUsecase_Factory(repositoryProvider);
  }
}

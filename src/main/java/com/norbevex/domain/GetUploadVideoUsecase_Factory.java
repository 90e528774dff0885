/*
 * Dagger factory that builds GetUploadVideoUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUploadVideoUsecase_Factory implements Factory<GetUploadVideoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetUploadVideoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUploadVideoUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetUploadVideoUsecase(repositoryProvider.get());
  }

  public static Factory<GetUploadVideoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetUploadVideoUsecase_Factory(repositoryProvider);
  }
}

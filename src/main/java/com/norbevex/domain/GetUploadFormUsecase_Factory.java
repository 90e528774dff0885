/*
 * Dagger factory that builds GetUploadFormUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUploadFormUsecase_Factory implements Factory<GetUploadFormUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetUploadFormUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUploadFormUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetUploadFormUsecase(repositoryProvider.get());
  }

  public static Factory<GetUploadFormUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetUploadFormUsecase_Factory(repositoryProvider);
  }
}

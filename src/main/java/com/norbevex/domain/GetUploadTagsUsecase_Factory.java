/*
 * Dagger factory that builds GetUploadTagsUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUploadTagsUsecase_Factory implements Factory<GetUploadTagsUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetUploadTagsUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUploadTagsUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetUploadTagsUsecase(repositoryProvider.get());
  }

  public static Factory<GetUploadTagsUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetUploadTagsUsecase_Factory(repositoryProvider);
  }
}

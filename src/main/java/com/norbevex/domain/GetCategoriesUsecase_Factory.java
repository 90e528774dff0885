/*
 * Supplies GetCategoriesUsecase objects through Dagger's Factory interface, passing each one the
 * Repository its provider yields at that call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCategoriesUsecase_Factory implements Factory<GetCategoriesUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetCategoriesUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCategoriesUsecase get() {
    // Each call builds a fresh use case; any reuse of the Repository is up to the provider.
    return new GetCategoriesUsecase(repositoryProvider.get());
  }

  public static Factory<GetCategoriesUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetCategoriesUsecase_Factory(repositoryProvider);
  }
}

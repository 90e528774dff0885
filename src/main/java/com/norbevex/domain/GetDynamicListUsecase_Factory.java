/*
 * Builds GetDynamicListUsecase objects through Dagger's Factory interface, fetching the Repository
 * from its provider only when get() is called.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDynamicListUsecase_Factory implements Factory<GetDynamicListUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetDynamicListUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDynamicListUsecase get() {
    // Makes a new use case each time; reuse of the Repository is the provider's choice.
    return new GetDynamicListUsecase(repositoryProvider.get());
  }

  public static Factory<GetDynamicListUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetDynamicListUsecase_Factory(repositoryProvider);
  }
}

/*
 * Supplies GetVitrinVideosUsecase instances to Dagger, building each one around a Repository taken
 * from the wrapped provider.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVitrinVideosUsecase_Factory implements Factory<GetVitrinVideosUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetVitrinVideosUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetVitrinVideosUsecase get() {
    // Each call yields a new use case; reuse of the Repository depends only on how the provider is
    // scoped.
    return new GetVitrinVideosUsecase(repositoryProvider.get());
  }

  public static Factory<GetVitrinVideosUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetVitrinVideosUsecase_Factory(repositoryProvider);
  }
}

/*
 * Creates GetLiveInitUsecase objects through Dagger's Factory interface, passing each the
 * Repository that the held provider returns at that moment.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLiveInitUsecase_Factory implements Factory<GetLiveInitUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetLiveInitUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetLiveInitUsecase get() {
    // Two calls give two distinct use case objects; this class keeps neither.
    return new GetLiveInitUsecase(repositoryProvider.get());
  }

  public static Factory<GetLiveInitUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetLiveInitUsecase_Factory(repositoryProvider);
  }
}

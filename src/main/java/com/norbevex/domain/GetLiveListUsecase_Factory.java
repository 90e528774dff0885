/*
 * Supplies GetLiveListUsecase objects via Dagger's Factory interface, each built with the
 * Repository its provider yields when get() runs.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLiveListUsecase_Factory implements Factory<GetLiveListUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetLiveListUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetLiveListUsecase get() {
    // A fresh use case per call; whether the Repository is shared rests with the provider.
    return new GetLiveListUsecase(repositoryProvider.get());
  }

  public static Factory<GetLiveListUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetLiveListUsecase_Factory(repositoryProvider);
  }
}

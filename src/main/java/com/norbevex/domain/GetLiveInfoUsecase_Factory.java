/*
 * Produces GetLiveInfoUsecase objects for Dagger's Factory interface, each built from the
 * Repository its provider supplies at the call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLiveInfoUsecase_Factory implements Factory<GetLiveInfoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetLiveInfoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetLiveInfoUsecase get() {
    // The Repository is taken from the provider on each call, not at construction.
    return new GetLiveInfoUsecase(repositoryProvider.get());
  }

  public static Factory<GetLiveInfoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetLiveInfoUsecase_Factory(repositoryProvider);
  }
}

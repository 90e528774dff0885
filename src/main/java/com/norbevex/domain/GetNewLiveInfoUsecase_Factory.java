/*
 * Produces GetNewLiveInfoUsecase objects through Dagger's Factory interface, each wired to the
 * Repository that the stored provider gives when asked.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetNewLiveInfoUsecase_Factory implements Factory<GetNewLiveInfoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetNewLiveInfoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetNewLiveInfoUsecase get() {
    // Every call builds a separate use case; this class caches nothing.
    return new GetNewLiveInfoUsecase(repositoryProvider.get());
  }

  public static Factory<GetNewLiveInfoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetNewLiveInfoUsecase_Factory(repositoryProvider);
  }
}

/*
 * Hands Dagger GetChannelsUsecase objects through the Factory interface, each made from the
 * Repository its provider gives at the moment of the call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChannelsUsecase_Factory implements Factory<GetChannelsUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetChannelsUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetChannelsUsecase get() {
    // Every call creates a new use case; this class stores none.
    return new GetChannelsUsecase(repositoryProvider.get());
  }

  public static Factory<GetChannelsUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetChannelsUsecase_Factory(repositoryProvider);
  }
}

/*
 * Produces GetChangeRoomStatusUsecase objects for Dagger through the Factory interface, each built
 * around the Repository that the provider returns at that call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChangeRoomStatusUsecase_Factory implements Factory<GetChangeRoomStatusUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetChangeRoomStatusUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetChangeRoomStatusUsecase get() {
    // The Repository is read from the provider here rather than at construction, so each call may
    // see a different one.
    return new GetChangeRoomStatusUsecase(repositoryProvider.get());
  }

  public static Factory<GetChangeRoomStatusUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetChangeRoomStatusUsecase_Factory(repositoryProvider);
  }
}

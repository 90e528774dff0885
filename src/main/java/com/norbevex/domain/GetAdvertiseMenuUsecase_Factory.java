/*
 * Builds GetAdvertiseMenuUsecase objects for Dagger's Factory interface, so the Repository is
 * looked up only when an instance is asked for.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAdvertiseMenuUsecase_Factory implements Factory<GetAdvertiseMenuUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetAdvertiseMenuUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetAdvertiseMenuUsecase get() {
    // The provider is asked on every call, so this class keeps no instance of its own between
    // calls.
    return new GetAdvertiseMenuUsecase(repositoryProvider.get());
  }

  /**
   * Gives the same result as the constructor, typed as the Factory interface.
   */
  public static Factory<GetAdvertiseMenuUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetAdvertiseMenuUsecase_Factory(repositoryProvider);
  }
}

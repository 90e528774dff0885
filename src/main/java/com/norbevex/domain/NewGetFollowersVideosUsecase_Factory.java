/*
 * Supplies NewGetFollowersVideosUsecase instances to Dagger, building each one around a Repository
 * taken from the wrapped provider.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewGetFollowersVideosUsecase_Factory implements Factory<NewGetFollowersVideosUsecase> {
  public final Provider<Repository> repositoryProvider;

  public NewGetFollowersVideosUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewGetFollowersVideosUsecase get() {
    // Every call constructs a new use case; whether its Repository is the same object each time is
    // up to the provider's scoping.
    return new NewGetFollowersVideosUsecase(repositoryProvider.get());
  }

  public static Factory<NewGetFollowersVideosUsecase> create(
      Provider<Repository> repositoryProvider) {
    return new NewGetFollowersVideosUsecase_Factory(repositoryProvider);
  }
}

/*
 * Hands Dagger GetMyVideosUsecase objects through the Factory interface, each made from the
 * Repository the provider returns at that call.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMyVideosUsecase_Factory implements Factory<GetMyVideosUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetMyVideosUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetMyVideosUsecase get() {
    // The provider is asked anew on each call, and a new use case is built around its answer.
    return new GetMyVideosUsecase(repositoryProvider.get());
  }

  public static Factory<GetMyVideosUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetMyVideosUsecase_Factory(repositoryProvider);
  }
}

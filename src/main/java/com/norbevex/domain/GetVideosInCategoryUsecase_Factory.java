/*
 * Supplies GetVideosInCategoryUsecase instances to Dagger, building each one around a Repository
 * taken from the wrapped provider.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideosInCategoryUsecase_Factory implements Factory<GetVideosInCategoryUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetVideosInCategoryUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetVideosInCategoryUsecase get() {
    // A fresh use case is returned on each call, while whether the Repository instance is shared
    // rests on the provider's scoping.
    return new GetVideosInCategoryUsecase(repositoryProvider.get());
  }

  public static Factory<GetVideosInCategoryUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetVideosInCategoryUsecase_Factory(repositoryProvider);
  }
}

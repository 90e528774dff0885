/*
 * Dagger factory that builds GetNotificationClickedUsecase instances from the Repository provider
 * given to create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetNotificationClickedUsecase_Factory implements Factory<GetNotificationClickedUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetNotificationClickedUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetNotificationClickedUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance between calls.
    return new GetNotificationClickedUsecase(repositoryProvider.get());
  }

  public static Factory<GetNotificationClickedUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetNotificationClickedUsecase_Factory(repositoryProvider);
  }
}

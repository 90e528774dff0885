/*
 * Dagger factory that builds GetReportVideoUsecase instances from the Repository provider given to
 * create() or to the constructor.
 */
package com.norbevex.domain;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetReportVideoUsecase_Factory implements Factory<GetReportVideoUsecase> {
  public final Provider<Repository> repositoryProvider;

  public GetReportVideoUsecase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetReportVideoUsecase get() {
    // Each call asks the provider for a Repository again and returns a new use case; this factory
    // keeps no instance.
    return new GetReportVideoUsecase(repositoryProvider.get());
  }

  public static Factory<GetReportVideoUsecase> create(Provider<Repository> repositoryProvider) {
    return new GetReportVideoUsecase_Factory(repositoryProvider);
  }
}

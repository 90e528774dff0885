/*
 * Supplies NewHomeDataUseCase instances to Dagger, building each one around a Repository taken
 * from the wrapped provider.
 */
package com.norbevex.features.home;

import com.norbevex.models.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewHomeDataUseCase_Factory implements Factory<NewHomeDataUseCase> {
  public final Provider<Repository> repositoryProvider;

  public NewHomeDataUseCase_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewHomeDataUseCase get() {
    // A new use case is made per call; Repository reuse depends only on the provider's scoping.
    return new NewHomeDataUseCase(repositoryProvider.get());
  }

  public static Factory<NewHomeDataUseCase> create(Provider<Repository> repositoryProvider) {
    return new NewHomeDataUseCase_Factory(repositoryProvider);
  }
}

/*
 * Produces NewHomePresenter instances in two steps. get first constructs the presenter with a
 * NewHomeDataUseCase from its provider, then passes it through the members injector so its
 * injected fields are filled before the caller receives it.
 */
package com.norbevex.features.home;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NewHomePresenter_Factory implements Factory<NewHomePresenter> {
  public final MembersInjector<NewHomePresenter> newHomePresenterMembersInjector;

  public final Provider<NewHomeDataUseCase> newHomeDataUseCaseProvider;

  public NewHomePresenter_Factory(
      MembersInjector<NewHomePresenter> newHomePresenterMembersInjector,
      Provider<NewHomeDataUseCase> newHomeDataUseCaseProvider) {
    this.newHomePresenterMembersInjector = newHomePresenterMembersInjector;
    this.newHomeDataUseCaseProvider = newHomeDataUseCaseProvider;
  }

  @Override
  public NewHomePresenter get() {
    // Constructor injection runs first and field injection second, so the injected fields are
    // still unset while the presenter's constructor runs.
    return MembersInjectors.injectMembers(
        newHomePresenterMembersInjector, new NewHomePresenter(newHomeDataUseCaseProvider.get()));
  }

  public static Factory<NewHomePresenter> create(
      MembersInjector<NewHomePresenter> newHomePresenterMembersInjector,
      Provider<NewHomeDataUseCase> newHomeDataUseCaseProvider) {
    return new NewHomePresenter_Factory(newHomePresenterMembersInjector, newHomeDataUseCaseProvider);
  }
}

/*
 * Fills the field-injected member of a NewHomePresenter: injectMembers rejects a null target, then
 * stores a CompositeDisposable from the provider into mCompositeSubscription.
 */
package com.norbevex.features.home;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class NewHomePresenter_MembersInjector implements MembersInjector<NewHomePresenter> {
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public NewHomePresenter_MembersInjector(
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  public static MembersInjector<NewHomePresenter> create(
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new NewHomePresenter_MembersInjector(compositeDisposableProvider);
  }

  @Override
  public void injectMembers(NewHomePresenter instance) {
    // A null target fails at once with a NullPointerException and a clear message, before any
    // provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces any value already in the field with whatever the provider returns on this call.
    instance.mCompositeSubscription = compositeDisposableProvider.get();
  }
}

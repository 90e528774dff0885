/*
 * Dagger members injector that sets the mCompositeSubscription field on a constructed
 * HomePresenter.
 */
package com.norbevex.mvp.presenters;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
  public final Provider<CompositeDisposable> compositeSubscriptionProvider;

  public HomePresenter_MembersInjector(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    this.compositeSubscriptionProvider = compositeSubscriptionProvider;
  }

  @Override
  public void injectMembers(HomePresenter instance) {
    if (instance == null) {
      // Null input is rejected before any provider call.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injected instance; sharing depends on its scope.
    instance.mCompositeSubscription = compositeSubscriptionProvider.get();
  }

  public static MembersInjector<HomePresenter> create(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    return new HomePresenter_MembersInjector(compositeSubscriptionProvider);
  }
}

/*
 * Fills the mCompositeSubscription field of an already built MainPresenter with a
 * CompositeDisposable from the held provider; MainPresenter_Factory can hand it each presenter it
 * builds.
 */
package com.norbevex.mvp.presenters;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  public final Provider<CompositeDisposable> compositeSubscriptionProvider;

  public MainPresenter_MembersInjector(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    this.compositeSubscriptionProvider = compositeSubscriptionProvider;
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calling injectMembers again on the same presenter asks the provider anew and overwrites
    // whatever disposable the field held.
    instance.mCompositeSubscription = compositeSubscriptionProvider.get();
  }

  public static MembersInjector<MainPresenter> create(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    return new MainPresenter_MembersInjector(compositeSubscriptionProvider);
  }
}

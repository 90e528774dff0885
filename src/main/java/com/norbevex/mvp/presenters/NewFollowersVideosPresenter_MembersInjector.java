/*
 * Assigns a CompositeDisposable from its provider to the mCompositeSubscription field of a
 * NewFollowersVideosPresenter that already exists, in the same way as the main presenter's
 * injector.
 */
package com.norbevex.mvp.presenters;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class NewFollowersVideosPresenter_MembersInjector
    implements MembersInjector<NewFollowersVideosPresenter> {
  public final Provider<CompositeDisposable> compositeSubscriptionProvider;

  public NewFollowersVideosPresenter_MembersInjector(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    this.compositeSubscriptionProvider = compositeSubscriptionProvider;
  }

  @Override
  public void injectMembers(NewFollowersVideosPresenter instance) {
    // A null presenter fails fast with a NullPointerException, so the provider is never asked for
    // a disposable that would have nowhere to go.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCompositeSubscription = compositeSubscriptionProvider.get();
  }

  public static MembersInjector<NewFollowersVideosPresenter> create(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    return new NewFollowersVideosPresenter_MembersInjector(compositeSubscriptionProvider);
  }
}

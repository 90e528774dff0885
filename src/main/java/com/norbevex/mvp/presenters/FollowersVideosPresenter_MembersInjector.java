/*
 * Dagger members injector that assigns the CompositeDisposable field of a FollowersVideosPresenter
 * after construction. It offers an instance method and a static helper.
 */
package com.norbevex.mvp.presenters;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class FollowersVideosPresenter_MembersInjector
    implements MembersInjector<FollowersVideosPresenter> {
  public final Provider<CompositeDisposable> compositeSubscriptionProvider;

  public FollowersVideosPresenter_MembersInjector(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    this.compositeSubscriptionProvider = compositeSubscriptionProvider;
  }

  @Override
  public void injectMembers(FollowersVideosPresenter instance) {
    // The instance method rejects null up front with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so the scope of the provider decides whether
    // presenters share one container.
    instance.compositeDisposable = compositeSubscriptionProvider.get();
  }

  public static MembersInjector<FollowersVideosPresenter> create(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    return new FollowersVideosPresenter_MembersInjector(compositeSubscriptionProvider);
  }

  /**
   * Static helper that writes the same field as injectMembers, but without the null check. A null
   * instance fails on the field write.
   */
  public static void injectMCompositeSubscription(
      FollowersVideosPresenter instance,
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    instance.compositeDisposable = compositeSubscriptionProvider.get();
  }
}

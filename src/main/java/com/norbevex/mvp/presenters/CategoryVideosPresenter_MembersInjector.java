/*
 * Dagger members injector that sets the CompositeDisposable field on an already constructed
 * CategoryVideosPresenter.
 */
package com.norbevex.mvp.presenters;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class CategoryVideosPresenter_MembersInjector
    implements MembersInjector<CategoryVideosPresenter> {
  public final Provider<CompositeDisposable> compositeSubscriptionProvider;

  public CategoryVideosPresenter_MembersInjector(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    this.compositeSubscriptionProvider = compositeSubscriptionProvider;
  }

  @Override
  public void injectMembers(CategoryVideosPresenter instance) {
    if (instance == null) {
      // A null instance fails fast rather than causing a NullPointerException later on the field
      // write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injection, so a new presenter gets whatever instance the
    // provider's scope yields.
    instance.mCompositeSubscription = compositeSubscriptionProvider.get();
  }

  public static MembersInjector<CategoryVideosPresenter> create(
      Provider<CompositeDisposable> compositeSubscriptionProvider) {
    return new CategoryVideosPresenter_MembersInjector(compositeSubscriptionProvider);
  }
}

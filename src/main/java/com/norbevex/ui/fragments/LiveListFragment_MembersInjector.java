/*
 * Supplies a LiveListFragment's mPresenter from a single LiveListPresenter provider. The provider
 * is captured at construction and read once per injectMembers call.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.LiveListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveListFragment_MembersInjector
    implements MembersInjector<LiveListFragment> {
  public final Provider<LiveListPresenter> presenterProvider;

  public LiveListFragment_MembersInjector(Provider<LiveListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiveListFragment> create(
      Provider<LiveListPresenter> presenterProvider) {
    return new LiveListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LiveListFragment instance) {
    // A null target fails fast with a NullPointerException, before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = presenterProvider.get();
  }
}

/*
 * Dagger member injector that fills the presenter field of a TvLiveFragment. The
 * LiveChannelsPresenter is taken from its Provider each time injectMembers runs.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.LiveChannelsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvLiveFragment_MembersInjector implements MembersInjector<TvLiveFragment> {
  public final Provider<LiveChannelsPresenter> presenterProvider;

  public TvLiveFragment_MembersInjector(Provider<LiveChannelsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TvLiveFragment> create(
      Provider<LiveChannelsPresenter> presenterProvider) {
    return new TvLiveFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TvLiveFragment instance) {
    // A null target throws NullPointerException before the Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Provider is asked once per injection, and the field is assigned directly.
    instance.presenter = presenterProvider.get();
  }
}

/*
 * Sets the single presenter field of a BaseStreamFragment from a LiveStreamPresenter provider. The
 * provider is stored by the constructor or create and is queried once per injectMembers call.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.LiveStreamPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseStreamFragment_MembersInjector
    implements MembersInjector<BaseStreamFragment> {
  public final Provider<LiveStreamPresenter> presenterProvider;

  public BaseStreamFragment_MembersInjector(Provider<LiveStreamPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BaseStreamFragment> create(
      Provider<LiveStreamPresenter> presenterProvider) {
    return new BaseStreamFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BaseStreamFragment instance) {
    // A null target is refused up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = presenterProvider.get();
  }
}

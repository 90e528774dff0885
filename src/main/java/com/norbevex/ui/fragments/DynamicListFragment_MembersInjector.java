/*
 * Gives a DynamicListFragment its DynamicPresenter and its navigator, stored in the fragment's
 * mPresenter and mActivityNav fields. The injector holds only the two providers. create is
 * equivalent to calling the constructor, and values are fetched only when injection runs.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.DynamicPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DynamicListFragment_MembersInjector
    implements MembersInjector<DynamicListFragment> {
  public final Provider<DynamicPresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public DynamicListFragment_MembersInjector(
      Provider<DynamicPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<DynamicListFragment> create(
      Provider<DynamicPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new DynamicListFragment_MembersInjector(
        presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(DynamicListFragment instance) {
    // A null target is refused before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The writes happen in sequence, so an exception from this get leaves the navigator field
    // untouched.
    instance.mPresenter = presenterProvider.get();
    instance.mActivityNav = activityNavigatorProvider.get();
  }
}

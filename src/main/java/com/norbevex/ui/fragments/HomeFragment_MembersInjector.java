/*
 * Injects a HomeFragment with a HomePresenter and an ActivityNavigator, taken from providers held
 * in final public fields. Calling create or the constructor only captures the providers, and each
 * injectMembers call fetches one value from each.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.HomePresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  public final Provider<HomePresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public HomeFragment_MembersInjector(
      Provider<HomePresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<HomePresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new HomeFragment_MembersInjector(presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null fragment triggers a NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is assigned first, so if its provider throws, mActivityNavigator is left as it
    // was.
    instance.mHomePresenter = presenterProvider.get();
    instance.mActivityNavigator = activityNavigatorProvider.get();
  }
}

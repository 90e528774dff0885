/*
 * Dagger member injector that fills two fields of a TrendingVideosFragment: its
 * TrendingVideosPresenter and its ActivityNavigator. Each value comes from its own Provider when
 * injectMembers runs. create and the public constructor take the Providers in the same order,
 * presenter first.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.TrendingVideosPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrendingVideosFragment_MembersInjector implements MembersInjector<TrendingVideosFragment> {
  public final Provider<TrendingVideosPresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public TrendingVideosFragment_MembersInjector(Provider<TrendingVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<TrendingVideosFragment> create(
      Provider<TrendingVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new TrendingVideosFragment_MembersInjector(presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(TrendingVideosFragment instance) {
    // A null target throws NullPointerException before either Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly and in this order, with one Provider call each per
    // injection.
    instance.mPresenter = presenterProvider.get();
    instance.mActivityNav = activityNavigatorProvider.get();
  }
}

/*
 * Injects a CategoriesVideoListFragment with a CategoryVideosPresenter and an ActivityNavigator.
 * The constructor keeps both providers as final fields, and create simply wraps the constructor.
 * Each provider is asked for one value per injectMembers call, in the order the fields are
 * written.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.CategoryVideosPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesVideoListFragment_MembersInjector
    implements MembersInjector<CategoriesVideoListFragment> {
  public final Provider<CategoryVideosPresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public CategoriesVideoListFragment_MembersInjector(
      Provider<CategoryVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<CategoriesVideoListFragment> create(
      Provider<CategoryVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new CategoriesVideoListFragment_MembersInjector(
        presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(CategoriesVideoListFragment instance) {
    // A null fragment stops injection with a NullPointerException before either provider is
    // queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A failure from the presenter provider leaves mActivityNavigator unset.
    instance.mCategoryVideosPresenter = presenterProvider.get();
    instance.mActivityNavigator = activityNavigatorProvider.get();
  }
}

/*
 * Fills CategoriesFragment's presenter and navigator fields from two providers captured at
 * construction. injectMembers sets both fields after a null check. The two static helpers each set
 * one field from a provider passed in on the call, so a caller can inject the fields separately
 * without building an injector.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.CategoriesPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesFragment_MembersInjector implements MembersInjector<CategoriesFragment> {
  public final Provider<CategoriesPresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public CategoriesFragment_MembersInjector(
      Provider<CategoriesPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<CategoriesFragment> create(
      Provider<CategoriesPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new CategoriesFragment_MembersInjector(presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(CategoriesFragment instance) {
    // Rejecting null here gives a clear message before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.categoriesPresenter = presenterProvider.get();
    instance.activityNavigator = activityNavigatorProvider.get();
  }

  /**
   * There is no null check here. A null instance fails with a plain NullPointerException at the
   * field write, and the provider has already been called by then.
   */
  public static void injectMCategoriesPresenter(
      CategoriesFragment instance, Provider<CategoriesPresenter> presenterProvider) {
    instance.categoriesPresenter = presenterProvider.get();
  }

  public static void injectMActivityNavigator(
      CategoriesFragment instance, Provider<ActivityNavigator> activityNavigatorProvider) {
    instance.activityNavigator = activityNavigatorProvider.get();
  }
}

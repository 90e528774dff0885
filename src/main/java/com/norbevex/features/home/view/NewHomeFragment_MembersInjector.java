/*
 * Sets the two injected fields of a NewHomeFragment, its presenter and its activity navigator,
 * taking each from its own provider when injectMembers runs.
 */
package com.norbevex.features.home.view;

import com.norbevex.features.home.NewHomePresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewHomeFragment_MembersInjector implements MembersInjector<NewHomeFragment> {
  public final Provider<NewHomePresenter> homePresenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public NewHomeFragment_MembersInjector(
      Provider<NewHomePresenter> homePresenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.homePresenterProvider = homePresenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<NewHomeFragment> create(
      Provider<NewHomePresenter> homePresenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new NewHomeFragment_MembersInjector(homePresenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(NewHomeFragment instance) {
    // Fails fast on a null fragment, before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is assigned before the navigator; both fields stay unset until this method has
    // been called on the fragment.
    instance.mHomePresenter = homePresenterProvider.get();
    instance.mActivityNavigator = activityNavigatorProvider.get();
  }
}

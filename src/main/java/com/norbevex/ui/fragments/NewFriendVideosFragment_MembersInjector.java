/*
 * Injects a NewFriendVideosFragment with a NewFollowersVideosPresenter and an ActivityNavigator,
 * written into fields named presenter and mActivityNav. The two providers are stored at
 * construction, with create as a static wrapper, and each gives one value per injectMembers call.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.NewFollowersVideosPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewFriendVideosFragment_MembersInjector
    implements MembersInjector<NewFriendVideosFragment> {
  public final Provider<NewFollowersVideosPresenter> presenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public NewFriendVideosFragment_MembersInjector(
      Provider<NewFollowersVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
  }

  public static MembersInjector<NewFriendVideosFragment> create(
      Provider<NewFollowersVideosPresenter> presenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider) {
    return new NewFriendVideosFragment_MembersInjector(
        presenterProvider, activityNavigatorProvider);
  }

  @Override
  public void injectMembers(NewFriendVideosFragment instance) {
    // A null fragment is rejected before either provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the presenter provider throws, mActivityNav keeps its prior value.
    instance.presenter = presenterProvider.get();
    instance.mActivityNav = activityNavigatorProvider.get();
  }
}

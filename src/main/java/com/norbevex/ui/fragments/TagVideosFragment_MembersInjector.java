/*
 * Dagger member injector that fills two fields of a TagVideosFragment: its ActivityNavigator and
 * its TagVideosPresenter. Each value comes from its own Provider when injectMembers runs. create
 * and the public constructor take the Providers in the same order, navigator first.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.TagVideosPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagVideosFragment_MembersInjector implements MembersInjector<TagVideosFragment> {
  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public final Provider<TagVideosPresenter> presenterProvider;

  public TagVideosFragment_MembersInjector(
      Provider<ActivityNavigator> activityNavigatorProvider,
      Provider<TagVideosPresenter> presenterProvider) {
    this.activityNavigatorProvider = activityNavigatorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TagVideosFragment> create(
      Provider<ActivityNavigator> activityNavigatorProvider,
      Provider<TagVideosPresenter> presenterProvider) {
    return new TagVideosFragment_MembersInjector(activityNavigatorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(TagVideosFragment instance) {
    // A null target throws NullPointerException before either Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly and in this order, with one Provider call each per
    // injection.
    instance.mActivityNav = activityNavigatorProvider.get();
    instance.mPresenter = presenterProvider.get();
  }
}

/*
 * Fills the three injectable fields of a MainActivity from the providers handed to the constructor
 * or to create. The providers are kept as final fields and are read only when injectMembers runs,
 * so each injection asks every provider for a value at that moment rather than at construction.
 * The activity's fields must be visible to this package for these direct writes to compile.
 */
package com.norbevex.ui.activities;

import android.app.NotificationManager;

import com.norbevex.mvp.presenters.MainPresenter;
import com.norbevex.utils.ActivityNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  public final Provider<MainPresenter> mainPresenterProvider;

  public final Provider<ActivityNavigator> activityNavigatorProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> mainPresenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.mainPresenterProvider = mainPresenterProvider;
    this.activityNavigatorProvider = activityNavigatorProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> mainPresenterProvider,
      Provider<ActivityNavigator> activityNavigatorProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new MainActivity_MembersInjector(
        mainPresenterProvider, activityNavigatorProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null target is rejected with a fixed message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMainPresenter = mainPresenterProvider.get();
    instance.mActivityNavigator = activityNavigatorProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
  }
}

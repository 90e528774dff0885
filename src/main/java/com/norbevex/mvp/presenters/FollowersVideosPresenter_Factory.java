/*
 * Dagger factory for FollowersVideosPresenter. It constructs the presenter with the
 * followers-videos usecase, then runs the members injector to fill its injected
 * compositeDisposable field.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetFollowersVideosUsecase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FollowersVideosPresenter_Factory implements Factory<FollowersVideosPresenter> {
  /**
   * Applied to each new instance; it sets compositeDisposable, which onPause and the load methods
   * use.
   */
  public final MembersInjector<FollowersVideosPresenter> membersInjector;

  public final Provider<GetFollowersVideosUsecase> getFollowersVideosUsecaseProvider;

  public FollowersVideosPresenter_Factory(
      MembersInjector<FollowersVideosPresenter> membersInjector,
      Provider<GetFollowersVideosUsecase> getFollowersVideosUsecaseProvider) {
    this.membersInjector = membersInjector;
    this.getFollowersVideosUsecaseProvider = getFollowersVideosUsecaseProvider;
  }

  @Override
  public FollowersVideosPresenter get() {
    // Construction comes before field injection, so compositeDisposable is not available inside
    // the presenter's constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new FollowersVideosPresenter(getFollowersVideosUsecaseProvider.get()));
  }

  public static Factory<FollowersVideosPresenter> create(
      MembersInjector<FollowersVideosPresenter> membersInjector,
      Provider<GetFollowersVideosUsecase> getFollowersVideosUsecaseProvider) {
    // Argument order matches the constructor: the injector first, then the usecase provider.
    return new FollowersVideosPresenter_Factory(membersInjector, getFollowersVideosUsecaseProvider);
  }
}

/*
 * Builds a NewFollowersVideosPresenter by passing the followers-videos use case from its provider
 * to the constructor. It then hands the new object to the members injector, such as
 * NewFollowersVideosPresenter_MembersInjector, which assigns its CompositeDisposable field.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.NewGetFollowersVideosUsecase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NewFollowersVideosPresenter_Factory
    implements Factory<NewFollowersVideosPresenter> {
  public final MembersInjector<NewFollowersVideosPresenter> membersInjector;

  public final Provider<NewGetFollowersVideosUsecase> followersVideosUsecaseProvider;

  public NewFollowersVideosPresenter_Factory(
      MembersInjector<NewFollowersVideosPresenter> membersInjector,
      Provider<NewGetFollowersVideosUsecase> followersVideosUsecaseProvider) {
    this.membersInjector = membersInjector;
    this.followersVideosUsecaseProvider = followersVideosUsecaseProvider;
  }

  @Override
  public NewFollowersVideosPresenter get() {
    // Construction comes first and injection second, so the presenter's constructor cannot rely on
    // injected fields; get returns the instance only after injection has run.
    return MembersInjectors.injectMembers(
        membersInjector,
        new NewFollowersVideosPresenter(followersVideosUsecaseProvider.get()));
  }

  public static Factory<NewFollowersVideosPresenter> create(
      MembersInjector<NewFollowersVideosPresenter> membersInjector,
      Provider<NewGetFollowersVideosUsecase> followersVideosUsecaseProvider) {
    return new NewFollowersVideosPresenter_Factory(membersInjector, followersVideosUsecaseProvider);
  }
}

/*
 * Dagger factory for HomePresenter. It builds the presenter through its constructor with
 * GetHomeDataUsecase, then applies field injection.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetHomeDataUsecase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  /**
   * Sets the injected mCompositeSubscription field after construction.
   */
  public final MembersInjector<HomePresenter> membersInjector;

  public final Provider<GetHomeDataUsecase> getHomeDataUsecaseProvider;

  public HomePresenter_Factory(
      MembersInjector<HomePresenter> membersInjector,
      Provider<GetHomeDataUsecase> getHomeDataUsecaseProvider) {
    this.membersInjector = membersInjector;
    this.getHomeDataUsecaseProvider = getHomeDataUsecaseProvider;
  }

  @Override
  public HomePresenter get() {
    // The fields are filled only after the constructor returns, and injectMembers hands back the
    // same instance.
    return MembersInjectors.injectMembers(
        membersInjector, new HomePresenter(getHomeDataUsecaseProvider.get()));
  }

  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> membersInjector,
      Provider<GetHomeDataUsecase> getHomeDataUsecaseProvider) {
    // Static creator with the same argument order as the constructor.
    return new HomePresenter_Factory(membersInjector, getHomeDataUsecaseProvider);
  }
}

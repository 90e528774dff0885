/*
 * Dagger factory for CategoryVideosPresenter that injects in two steps. It passes the usecase to
 * the constructor, then hands the new instance to a MembersInjector that sets its injected fields.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetVideosInCategoryUsecase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CategoryVideosPresenter_Factory implements Factory<CategoryVideosPresenter> {
  /**
   * Performs field injection after construction; for this presenter that sets
   * mCompositeSubscription.
   */
  public final MembersInjector<CategoryVideosPresenter> membersInjector;

  public final Provider<GetVideosInCategoryUsecase>
      getVideosInCategoryUsecaseProvider;

  public CategoryVideosPresenter_Factory(
      MembersInjector<CategoryVideosPresenter> membersInjector,
      Provider<GetVideosInCategoryUsecase> getVideosInCategoryUsecaseProvider) {
    this.membersInjector = membersInjector;
    this.getVideosInCategoryUsecaseProvider = getVideosInCategoryUsecaseProvider;
  }

  @Override
  public CategoryVideosPresenter get() {
    // The constructor runs first and field injection second. Code inside the constructor therefore
    // cannot rely on mCompositeSubscription, which is still unset at that point.
    return MembersInjectors.injectMembers(
        membersInjector,
        new CategoryVideosPresenter(getVideosInCategoryUsecaseProvider.get()));
  }

  public static Factory<CategoryVideosPresenter> create(
      MembersInjector<CategoryVideosPresenter> membersInjector,
      Provider<GetVideosInCategoryUsecase> getVideosInCategoryUsecaseProvider) {
    // Takes the members injector first and the usecase provider second, matching the constructor's
    // order.
    return new CategoryVideosPresenter_Factory(membersInjector, getVideosInCategoryUsecaseProvider);
  }
}

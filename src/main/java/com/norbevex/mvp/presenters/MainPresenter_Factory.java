/*
 * Builds a MainPresenter for Dagger by taking one use case from each of four providers, passing
 * them to the presenter's constructor, and then running the members injector on the finished
 * object. The static create method and the public constructor take the same five arguments in the
 * same order. Each call to get repeats the whole path, so each call yields a separately
 * constructed presenter.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetAdvertiseMenuUsecase;
import com.norbevex.domain.GetLoginCheckUsecase;
import com.norbevex.domain.GetSearchVideoUsecase;
import com.norbevex.domain.GetUpdateCheckUsecase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  public final MembersInjector<MainPresenter> membersInjector;

  public final Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider;

  public final Provider<GetAdvertiseMenuUsecase> advertiseMenuUsecaseProvider;

  public final Provider<GetSearchVideoUsecase> searchVideoUsecaseProvider;

  public final Provider<GetLoginCheckUsecase> loginCheckUsecaseProvider;

  public MainPresenter_Factory(
      MembersInjector<MainPresenter> membersInjector,
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider,
      Provider<GetAdvertiseMenuUsecase> advertiseMenuUsecaseProvider,
      Provider<GetSearchVideoUsecase> searchVideoUsecaseProvider,
      Provider<GetLoginCheckUsecase> loginCheckUsecaseProvider) {
    this.membersInjector = membersInjector;
    this.updateCheckUsecaseProvider = updateCheckUsecaseProvider;
    this.advertiseMenuUsecaseProvider = advertiseMenuUsecaseProvider;
    this.searchVideoUsecaseProvider = searchVideoUsecaseProvider;
    this.loginCheckUsecaseProvider = loginCheckUsecaseProvider;
  }

  @Override
  public MainPresenter get() {
    // Java evaluates constructor arguments left to right, so the providers are asked in the order
    // update check, advertise menu, search video, login check. Member injection runs only after
    // the constructor returns, so whatever the injector assigns is not yet set while the
    // MainPresenter constructor runs.
    return MembersInjectors.injectMembers(
        membersInjector,
        new MainPresenter(
            updateCheckUsecaseProvider.get(),
            advertiseMenuUsecaseProvider.get(),
            searchVideoUsecaseProvider.get(),
            loginCheckUsecaseProvider.get()));
  }

  public static Factory<MainPresenter> create(
      MembersInjector<MainPresenter> membersInjector,
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider,
      Provider<GetAdvertiseMenuUsecase> advertiseMenuUsecaseProvider,
      Provider<GetSearchVideoUsecase> searchVideoUsecaseProvider,
      Provider<GetLoginCheckUsecase> loginCheckUsecaseProvider) {
    return new MainPresenter_Factory(
        membersInjector,
        updateCheckUsecaseProvider,
        advertiseMenuUsecaseProvider,
        searchVideoUsecaseProvider,
        loginCheckUsecaseProvider);
  }
}

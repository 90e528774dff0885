/*
 * Injects a NewLivePlayerActivity with its presenter and an OkHttpClient, pulling both from
 * providers stored at construction. create is a static shortcut for the constructor, and the
 * providers are not called until injectMembers runs.
 */
package com.norbevex.ui.activities;

import com.norbevex.mvp.presenters.LivePlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NewLivePlayerActivity_MembersInjector
    implements MembersInjector<NewLivePlayerActivity> {
  public final Provider<LivePlayerPresenter> presenterProvider;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public NewLivePlayerActivity_MembersInjector(
      Provider<LivePlayerPresenter> presenterProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.presenterProvider = presenterProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MembersInjector<NewLivePlayerActivity> create(
      Provider<LivePlayerPresenter> presenterProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NewLivePlayerActivity_MembersInjector(presenterProvider, okHttpClientProvider);
  }

  @Override
  public void injectMembers(NewLivePlayerActivity instance) {
    // Failing fast on null means neither provider is called for a target that cannot receive the
    // values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in order, so a provider that throws leaves the later field unset.
    instance.mPresenter = presenterProvider.get();
    instance.mOkHttpClient = okHttpClientProvider.get();
  }
}

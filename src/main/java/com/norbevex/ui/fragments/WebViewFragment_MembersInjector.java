/*
 * Dagger members injector for WebViewFragment. create only wraps the provider, and nothing is
 * fetched until injectMembers runs, which then writes one GetProfileUseCase from the provider per
 * call.
 */
package com.norbevex.ui.fragments;

import com.norbevex.domain.GetProfileUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's profile use case field from its provider once the fragment exists.
 */
public final class WebViewFragment_MembersInjector implements MembersInjector<WebViewFragment> {
  public final Provider<GetProfileUseCase> getProfileUsecaseProvider;

  public WebViewFragment_MembersInjector(Provider<GetProfileUseCase> getProfileUsecaseProvider) {
    this.getProfileUsecaseProvider = getProfileUsecaseProvider;
  }

  public static MembersInjector<WebViewFragment> create(
      Provider<GetProfileUseCase> getProfileUsecaseProvider) {
    return new WebViewFragment_MembersInjector(getProfileUsecaseProvider);
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    // A null fragment is rejected with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.getProfileUsecase = getProfileUsecaseProvider.get();
  }
}

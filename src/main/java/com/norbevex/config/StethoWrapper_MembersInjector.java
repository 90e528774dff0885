/*
 * Dagger injector that fills a StethoWrapper's context field from a Context provider. Both
 * injectMembers and the static injectContext call the provider's get() each time they inject, so
 * each target gets whatever the provider yields at that moment.
 */
package com.norbevex.config;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StethoWrapper_MembersInjector implements MembersInjector<StethoWrapper> {
  public final Provider<Context> contextProvider;

  public StethoWrapper_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<StethoWrapper> create(Provider<Context> contextProvider) {
    return new StethoWrapper_MembersInjector(contextProvider);}

  public static void injectContext(StethoWrapper instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }

  @Override
  public void injectMembers(StethoWrapper instance) {
    // A null target is rejected with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
  }
}

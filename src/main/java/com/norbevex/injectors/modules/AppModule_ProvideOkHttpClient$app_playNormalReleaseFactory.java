/*
 * Supplies the OkHttpClient by passing a Cache and a Context, each from its own provider, to
 * AppModule's release-variant method.
 */
package com.norbevex.injectors.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory
    implements Factory<OkHttpClient> {
  public final AppModule module;

  /**
   * This is kept as a provider, so the cache is resolved only when get is called.
   */
  public final Provider<Cache> cacheProvider;

  public final Provider<Context> contextProvider;

  public AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory(
      AppModule module, Provider<Cache> cacheProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Cache is obtained before the Context, following Java's left-to-right argument order. A
    // null client throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient$app_playNormalRelease(cacheProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module and providers only; nothing is built until get is called.
   */
  public static Factory<OkHttpClient> create(
      AppModule module, Provider<Cache> cacheProvider, Provider<Context> contextProvider) {
    return new AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory(
        module, cacheProvider, contextProvider);
  }
}

/*
 * Supplies the OkHttp Cache by handing a Context from its provider to AppModule's release-variant
 * method.
 */
package com.norbevex.injectors.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory
    implements Factory<Cache> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    // The context is fetched on each get and the cache the module builds from it is returned. A
    // null cache fails with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOkHttpCache$app_playNormalRelease(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the arguments; no context or cache is touched until get is called.
   */
  public static Factory<Cache> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory(module, contextProvider);
  }
}

/*
 * Builds the legacy Retrofit binding by asking AppModule to combine a Gson and an OkHttpClient,
 * each pulled from its own provider.
 */
package com.norbevex.injectors.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory
    implements Factory<Retrofit> {
  public final AppModule module;

  public final Provider<Gson> gsonProvider;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The Gson provider is read before the client provider, following Java's left-to-right
    // argument order, so any work they trigger runs in that order. A null Retrofit throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLegacyRetrofit$app_playNormalRelease(
            gsonProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory holding the module and both providers; nothing is resolved until get is
   * called.
   */
  public static Factory<Retrofit> create(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory(
        module, gsonProvider, okHttpClientProvider);
  }
}

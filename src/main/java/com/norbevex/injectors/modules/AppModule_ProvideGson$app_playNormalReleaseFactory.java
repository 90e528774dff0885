/*
 * Supplies the Gson instance from AppModule's release-variant method to the graph.
 */
package com.norbevex.injectors.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGson$app_playNormalReleaseFactory implements Factory<Gson> {
  public final AppModule module;

  public AppModule_ProvideGson$app_playNormalReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // The module is called on every get, and this throws NullPointerException with this message if
    // it returns null.
    return Preconditions.checkNotNull(
        module.provideGson$app_playNormalRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module) {
    return new AppModule_ProvideGson$app_playNormalReleaseFactory(module);
  }
}

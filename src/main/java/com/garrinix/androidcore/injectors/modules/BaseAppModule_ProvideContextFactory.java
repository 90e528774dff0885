/*
 * Supplies the Context from the module's provideContext, asking the module again on each get(). A
 * null return throws with the message given rather than reaching the injected class.
 */
package com.garrinix.androidcore.injectors.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseAppModule_ProvideContextFactory implements Factory<Context> {
  public final BaseAppModule module;

  public BaseAppModule_ProvideContextFactory(BaseAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(BaseAppModule module) {
    return new BaseAppModule_ProvideContextFactory(module);
  }
}

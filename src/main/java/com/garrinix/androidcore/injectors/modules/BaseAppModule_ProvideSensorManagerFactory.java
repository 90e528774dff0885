/*
 * Builds a SensorManager for injection by taking a Context from contextProvider at each get() and
 * handing it to the module's provideSensorManager. The factory keeps no instance, and a null from
 * the module fails with the message shown instead of being returned.
 */
package com.garrinix.androidcore.injectors.modules;

import android.content.Context;
import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseAppModule_ProvideSensorManagerFactory implements Factory<SensorManager> {
  public final BaseAppModule module;

  public final Provider<Context> contextProvider;

  public BaseAppModule_ProvideSensorManagerFactory(BaseAppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SensorManager get() {
    return Preconditions.checkNotNull(
        module.provideSensorManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SensorManager> create(BaseAppModule module, Provider<Context> contextProvider) {
    return new BaseAppModule_ProvideSensorManagerFactory(module, contextProvider);
  }
}

/*
 * Builds a NotificationManager for injection: each get() first pulls a Context from the given
 * provider, then passes it to the module's provideNotificationManager. Nothing is cached here, so
 * repeated calls reach the module again, and a null result fails with the message shown.
 */
package com.garrinix.androidcore.injectors.modules;

import android.content.Context;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseAppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  public final BaseAppModule module;

  /**
   * Read inside get(), not in the constructor.
   */
  public final Provider<Context> contextProvider;

  public BaseAppModule_ProvideNotificationManagerFactory(BaseAppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return Preconditions.checkNotNull(
        module.provideNotificationManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(BaseAppModule module, Provider<Context> contextProvider) {
    return new BaseAppModule_ProvideNotificationManagerFactory(module, contextProvider);
  }
}

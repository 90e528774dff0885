/*
 * Supplies the ActivityNavigator from AppModule to the graph and rejects a null result.
 */
package com.norbevex.injectors.modules;

import com.norbevex.utils.ActivityNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideActivityNavigatorFactory implements Factory<ActivityNavigator> {
  public final AppModule module;

  public AppModule_ProvideActivityNavigatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityNavigator get() {
    // The module method is called on every get, and this throws NullPointerException with this
    // message if it returns null.
    return Preconditions.checkNotNull(
        module.provideActivityNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivityNavigator> create(AppModule module) {
    return new AppModule_ProvideActivityNavigatorFactory(module);
  }
}

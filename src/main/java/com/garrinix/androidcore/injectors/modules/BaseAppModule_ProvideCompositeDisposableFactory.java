/*
 * Supplies a CompositeDisposable for injection by calling the module's provideCompositeDisposable
 * on every get(), with no caching of its own. A null result fails with the message shown instead
 * of being injected.
 */
package com.garrinix.androidcore.injectors.modules;

import io.reactivex.disposables.CompositeDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseAppModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
  public final BaseAppModule module;

  public BaseAppModule_ProvideCompositeDisposableFactory(BaseAppModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return Preconditions.checkNotNull(
        module.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor with the same module.
   */
  public static Factory<CompositeDisposable> create(BaseAppModule module) {
    return new BaseAppModule_ProvideCompositeDisposableFactory(module);
  }
}

/*
 * Supplies the Repository binding by passing a RestDataSource from its provider into the module's
 * release-variant method, and refuses a null result.
 */
package com.norbevex.injectors.modules;

import com.norbevex.models.repository.Repository;
import com.norbevex.models.rest.RestDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataRepository$app_playNormalReleaseFactory
    implements Factory<Repository> {
  public final AppModule module;

  /**
   * This is held as a provider rather than an instance, so the data source is only requested when
   * get runs.
   */
  public final Provider<RestDataSource> restDataSourceProvider;

  public AppModule_ProvideDataRepository$app_playNormalReleaseFactory(
      AppModule module, Provider<RestDataSource> restDataSourceProvider) {
    this.module = module;
    this.restDataSourceProvider = restDataSourceProvider;
  }

  @Override
  public Repository get() {
    // Each get pulls a data source and calls the module again. A null return fails here with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDataRepository$app_playNormalRelease(restDataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Repository> create(
      AppModule module, Provider<RestDataSource> restDataSourceProvider) {
    return new AppModule_ProvideDataRepository$app_playNormalReleaseFactory(
        module, restDataSourceProvider);
  }
}

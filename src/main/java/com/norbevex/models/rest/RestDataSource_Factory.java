/*
 * Dagger factory that builds a RestDataSource from a Retrofit provider, so whether instances share
 * one Retrofit depends on that provider's scope.
 */
package com.norbevex.models.rest;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestDataSource_Factory implements Factory<RestDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public RestDataSource_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RestDataSource get() {
    // Each call asks the provider again and returns a new RestDataSource.
    return new RestDataSource(retrofitProvider.get());
  }

  public static Factory<RestDataSource> create(Provider<Retrofit> retrofitProvider) {
    return new RestDataSource_Factory(retrofitProvider);
  }
}

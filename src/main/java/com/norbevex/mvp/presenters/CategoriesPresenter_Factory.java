/*
 * Dagger factory that builds a CategoriesPresenter by constructor injection from a
 * GetCategoriesUsecase provider, with no field injection step afterward.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetCategoriesUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoriesPresenter_Factory implements Factory<CategoriesPresenter> {
  public final Provider<GetCategoriesUsecase> getCategoriesUsecaseProvider;

  public CategoriesPresenter_Factory(
      Provider<GetCategoriesUsecase> getCategoriesUsecaseProvider) {
    this.getCategoriesUsecaseProvider = getCategoriesUsecaseProvider;
  }

  @Override
  public CategoriesPresenter get() {
    // Each call pulls the usecase from the provider and creates a new presenter.
    return new CategoriesPresenter(getCategoriesUsecaseProvider.get());
  }

  public static Factory<CategoriesPresenter> create(
      Provider<GetCategoriesUsecase> getCategoriesUsecaseProvider) {
    return new CategoriesPresenter_Factory(getCategoriesUsecaseProvider);
  }
}

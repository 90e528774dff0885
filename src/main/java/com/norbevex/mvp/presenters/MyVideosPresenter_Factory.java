/*
 * Builds a MyVideosPresenter from two providers, the my-videos and delete-video use cases, passed
 * to its constructor in that order. Unlike the main presenter's factory it holds no members
 * injector, so nothing is assigned to the presenter after construction. The create method is a
 * static shortcut to the same constructor.
 */
package com.norbevex.mvp.presenters;

import com.norbevex.domain.GetDeleteVideoUsecase;
import com.norbevex.domain.GetMyVideosUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyVideosPresenter_Factory implements Factory<MyVideosPresenter> {
  public final Provider<GetMyVideosUsecase> myVideosUsecaseProvider;

  public final Provider<GetDeleteVideoUsecase> deleteVideoUsecaseProvider;

  public MyVideosPresenter_Factory(
      Provider<GetMyVideosUsecase> myVideosUsecaseProvider,
      Provider<GetDeleteVideoUsecase> deleteVideoUsecaseProvider) {
    this.myVideosUsecaseProvider = myVideosUsecaseProvider;
    this.deleteVideoUsecaseProvider = deleteVideoUsecaseProvider;
  }

  @Override
  public MyVideosPresenter get() {
    // Each call to get asks both providers again and returns a new presenter.
    return new MyVideosPresenter(
        myVideosUsecaseProvider.get(), deleteVideoUsecaseProvider.get());
  }

  public static Factory<MyVideosPresenter> create(
      Provider<GetMyVideosUsecase> myVideosUsecaseProvider,
      Provider<GetDeleteVideoUsecase> deleteVideoUsecaseProvider) {
    return new MyVideosPresenter_Factory(myVideosUsecaseProvider, deleteVideoUsecaseProvider);
  }
}

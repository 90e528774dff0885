/*
 * Dagger members injector that fills the video-info presenter field of a VideoUploadInfoFragment
 * that already exists. It asks the stored provider for a value on each injectMembers call.
 */
package com.norbevex.ui.fragments;

import com.norbevex.mvp.presenters.VideoInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the video-info presenter on a VideoUploadInfoFragment.
 */
public final class VideoUploadInfoFragment_MembersInjector
    implements MembersInjector<VideoUploadInfoFragment> {
  private final Provider<VideoInfoPresenter> mVideoInfoPresenterProvider;

  public VideoUploadInfoFragment_MembersInjector(
      Provider<VideoInfoPresenter> mVideoInfoPresenterProvider) {
    this.mVideoInfoPresenterProvider = mVideoInfoPresenterProvider;
  }

  public static MembersInjector<VideoUploadInfoFragment> create(
      Provider<VideoInfoPresenter> mVideoInfoPresenterProvider) {
    return new VideoUploadInfoFragment_MembersInjector(mVideoInfoPresenterProvider);
  }

  @Override
  public void injectMembers(VideoUploadInfoFragment instance) {
    // A null fragment fails at once with a NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether two fragments share one presenter depends on
    // how the provider is scoped.
    instance.mVideoInfoPresenter = mVideoInfoPresenterProvider.get();
  }
}

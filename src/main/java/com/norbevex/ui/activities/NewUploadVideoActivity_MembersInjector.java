/*
 * Supplies a NewUploadVideoActivity with an update-check use case and the system
 * NotificationManager, taken from two providers held as final fields. Construction only stores the
 * providers. Values are fetched each time injectMembers runs, with one get per field.
 */
package com.norbevex.ui.activities;

import android.app.NotificationManager;

import com.norbevex.domain.GetUpdateCheckUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewUploadVideoActivity_MembersInjector
    implements MembersInjector<NewUploadVideoActivity> {
  public final Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  public NewUploadVideoActivity_MembersInjector(
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.updateCheckUsecaseProvider = updateCheckUsecaseProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<NewUploadVideoActivity> create(
      Provider<GetUpdateCheckUsecase> updateCheckUsecaseProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new NewUploadVideoActivity_MembersInjector(
        updateCheckUsecaseProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(NewUploadVideoActivity instance) {
    // A null activity raises NullPointerException before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this provider throws, notificationManager stays unassigned.
    instance.mUpdateCheckUsecase = updateCheckUsecaseProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
  }
}

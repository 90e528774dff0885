/*
 * Dagger module for app-wide dependencies. It keeps the constructor Context, which it provides
 * itself. The other providers take a Context parameter to fetch system services and a private
 * SharedPreferences file. None is scoped, so Dagger calls each provider on every injection.
 */
package com.garrinix.androidcore.injectors.modules

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.net.ConnectivityManager

import dagger.Module
import dagger.Provides

import io.reactivex.disposables.CompositeDisposable

@Module
class BaseAppModule(private val context: Context) {
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable {
        // Unscoped, so each injection gets a new, empty CompositeDisposable.
        return CompositeDisposable()
    }
    @Provides
    fun provideContext(): Context {
        return context
    }
    @Provides
    fun provideConnectivityManager(context: Context): ConnectivityManager {
        // The cast is unchecked against null: a null service makes it throw.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @Provides
    fun provideSensorManager(context: Context): SensorManager {
        return context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferences {
        // Opens the file named by SHARED_PREF_NAME in private mode.
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    @Provides
    fun provideNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        val REQUEST_TIMEOUT: Long = 15
        /**
         * File name used by provideSharedPreferences.
         */
        internal val SHARED_PREF_NAME: String = "preferences"
    }
}

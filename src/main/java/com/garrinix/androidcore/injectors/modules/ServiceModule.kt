/*
 * Dagger module exposing one Service both as Service and, through service(), as Context.
 */
package com.garrinix.androidcore.injectors.modules

import android.app.Service
import android.content.Context

import dagger.Module
import dagger.Provides

@Module
class ServiceModule(internal val mService: Service) {

    @Provides
    fun service(): Service {
        return mService
    }

    @Provides
    fun context(): Context {
        return service()
    }
}

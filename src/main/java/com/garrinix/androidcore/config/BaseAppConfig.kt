/*
 * Base Application that wraps the incoming context through LocaleHelper, then in onCreate
 * publishes itself as rootInstance, creates a main-thread Handler, installs ViewPump with a
 * Calligraphy default font, and configures Prefs. The goat flag is read and written through Prefs,
 * which onCreate sets up.
 */
package com.garrinix.androidcore.config

import android.content.Context
import android.os.Handler

import androidx.multidex.MultiDexApplication

import com.garrinix.androidcore.R
import com.garrinix.androidcore.commons.Constants
import com.garrinix.androidcore.utils.LocaleHelper
import com.garrinix.util.Prefs

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

abstract class BaseAppConfig : MultiDexApplication() {
    companion object {

        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var rootInstance: BaseAppConfig
    }

    @Volatile
    var applicationHandler: Handler? = null

    override fun attachBaseContext(base: Context?) {
        // A null base stays null and is passed to super unchanged.
        super.attachBaseContext(base?.let { LocaleHelper.onAttach(it) })
    }

    fun isUserAGoat(): Boolean = Prefs.getBoolean(Constants.KEY_GOAT_ENABLED, false)

    override fun onCreate() {
        super.onCreate()
        rootInstance = this
        // Bound to the main looper, so anything posted here runs on the main thread.
        applicationHandler = Handler(applicationContext.mainLooper)
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile(FaNum).ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())
        Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(packageName)
                .setUseDefaultSharedPreference(true)
                .build()
    }

    fun toggleGoatStatus(isEnabled: Boolean) {
        Prefs.putBoolean(Constants.KEY_GOAT_ENABLED, isEnabled)
    }
}

/*
 * Builds a ContextWrapper whose resources use a chosen language, for wrapping a base context. wrap
 * also sets the JVM default Locale and the layout direction, picking the Configuration call by API
 * level; the getters read the current locale the same way.
 */
package com.norbevex.core.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LocaleHelper(base: Context) : ContextWrapper(base) {


    companion object {

        /**
         * For "ar" the layout direction becomes right-to-left and for "fr" left-to-right; an empty
         * language returns a wrapper around the unchanged context.
         */
        fun wrap(context: Context, language: String): ContextWrapper {
            val res = context.resources
            val configuration = res.configuration

            if (language != "") {
                val newLocale = Locale(language)
                Locale.setDefault(newLocale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setSystemLocale(configuration, newLocale)
                } else {
                    applyLocaleLegacy(configuration, newLocale)
                }
                configuration.setLayoutDirection(newLocale)
                // Resources of the returned wrapper come from this new context, which carries the
                // updated locale.
                val context = context.createConfigurationContext(configuration)
                return LocaleHelper(context)
            } else {
                return LocaleHelper(context)
            }

        }

        private fun applyLocaleLegacy(configuration: Configuration, newLocale: Locale) {
            configuration.locale = newLocale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setSystemLocale(configuration: Configuration, locale: Locale) {
            configuration.setLocale(locale)
        }

        fun getSystemLocaleLegacy(config: Configuration): Locale {
            return config.locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun getSystemLocale(config: Configuration): Locale {
            // On API 24 and above a configuration holds a locale list; the first entry is the
            // primary locale.
            return config.locales.get(0)
        }

    }


}

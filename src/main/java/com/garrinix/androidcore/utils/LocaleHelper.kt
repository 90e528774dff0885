package com.garrinix.androidcore.utils

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Keeps the chosen language and wraps contexts in it. An empty language leaves the context's
 * locale unchanged.
 */
object LocaleHelper {
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

    fun onAttach(context: Context): Context = wrap(context, getPersistedLanguage(context))

    fun setLocale(context: Context, language: String): Context {
        persist(context, language)
        return wrap(context, language)
    }

    private fun getPersistedLanguage(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, "") ?: ""

    private fun persist(context: Context, language: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply()
    }

    private fun wrap(context: Context, language: String): ContextWrapper {
        if (language == "") {
            return ContextWrapper(context)
        }
        val configuration = context.resources.configuration
        val newLocale = Locale(language)
        // Also changes the process-wide default locale, so formatting elsewhere follows it.
        Locale.setDefault(newLocale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale)
        } else {
            @Suppress("DEPRECATION")
            configuration.locale = newLocale
        }
        // Layout direction follows the locale, e.g. right-to-left for such languages.
        configuration.setLayoutDirection(newLocale)
        return ContextWrapper(context.createConfigurationContext(configuration))
    }
}

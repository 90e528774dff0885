package com.garrinix.androidcore.utils

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import java.util.Locale

/**
 * Wraps contexts in a language. setLocale also makes that language the process default, which
 * onAttach applies to every context attached later. An empty language leaves the context's locale
 * unchanged.
 */
object LocaleHelper {

    fun onAttach(context: Context): Context = wrap(context, Locale.getDefault())

    fun setLocale(context: Context, language: String): Context =
            if (language == "") ContextWrapper(context) else wrap(context, Locale(language))

    private fun wrap(context: Context, newLocale: Locale): ContextWrapper {
        val configuration = context.resources.configuration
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

/*
 * Base activity that prepares the context before any view is inflated, applies the stored locale
 * and ViewPump wrapping, and re-applies the locale on configuration changes. On create it styles
 * the recent-tasks entry. It routes every non-empty title through a span that uses the bundled
 * IRANSansMobile typeface.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import com.norbevex.R
import com.garrinix.androidcore.utils.LocaleHelper
import com.garrinix.util.RecentTasksStyler
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : AppCompatActivity() {
    /**
     * LocaleHelper runs first and ViewPump wraps its result, so inflation sees the localized
     * context. The !! makes a null base context throw.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            ViewPumpContextWrapper.wrap(
                LocaleHelper.onAttach(
                    newBase!!
                )
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        RecentTasksStyler.styleRecentTasksEntry(this, R.color.primary, R.mipmap.ic_launcher_whitish)
    }

    override fun setTitle(titleId: Int) {
        // The resource overload goes through the CharSequence overload, so resource titles get the
        // typeface span too.
        title = getString(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        // A null or empty title skips the span and goes to super as is.
        title?.takeIf { it.isNotEmpty() }?.let {
            val string = SpannableStringBuilder()
            string.append(it)
            // The span covers the whole text. For "Home" (length 4) it covers 0 to 4, exclusive at
            // both ends.
            string.setSpan(
                CalligraphyTypefaceSpan(
                    TypefaceUtils.load(
                        assets,
                        "fonts/IRANSansMobile(FaNum).ttf"
                    )
                ), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            super.setTitle(string)
        } ?: super.setTitle(title)
    }
}

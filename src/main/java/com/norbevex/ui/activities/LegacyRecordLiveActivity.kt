/*
 * Fullscreen, keep-screen-on host for a live-stream fragment built from a URL extra.
 * getProperFragment lets subclasses pick the fragment.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.norbevex.ui.fragments.LegacyStreamFragment
import io.github.inflationx.viewpump.ViewPumpContextWrapper

open class LegacyRecordLiveActivity : BaseActivity() {

    override fun attachBaseContext(newBase: Context?) {
        // The context is wrapped with ViewPump here and then passed to BaseActivity, which applies
        // LocaleHelper and wraps it again.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

    companion object {
        const val EXTRA_LIVE_INIT_URL = "extra_live_init_url"

        /**
         * Returns an intent for GLRecordLiveActivity only when the hardware name is not
         * "hi6210sft" (case-insensitive) and the API level is at least JELLY_BEAN_MR2. Otherwise
         * it returns null, and the caller has nothing to launch.
         */
        fun starter(context: Context, liveInitUrl: String): Intent? =
            if (!Build.HARDWARE.equals("hi6210sft", true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
            ) {
                Intent(context, GLRecordLiveActivity::class.java)
                    .putExtra(EXTRA_LIVE_INIT_URL, liveInitUrl)
            } else {
                null
            }
    }

    open fun getProperFragment(liveInitUrl: String): Fragment {
        return LegacyStreamFragment.newInstance(liveInitUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // requestWindowFeature must come before any content is added, and the fragment is added
        // only below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // The fragment goes into android.R.id.content only on first creation, since a recreated
        // activity gets it back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, getProperFragment(intent.getStringExtra(EXTRA_LIVE_INIT_URL)))
                .commit()
        }
    }
}

/*
 * Live-record activity that uses GLStreamFragment instead of the legacy stream fragment. A back
 * press is consumed when the fragment at android.R.id.content implements OnBackPressedListener and
 * its canHandle returns true.
 */
package com.norbevex.ui.activities

import androidx.fragment.app.Fragment
import com.norbevex.ui.fragments.GLStreamFragment
import com.norbevex.utils.OnBackPressedListener

class GLRecordLiveActivity : LegacyRecordLiveActivity() {

    override fun getProperFragment(liveInitUrl: String): Fragment =
        GLStreamFragment.newInstance(liveInitUrl)

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment is OnBackPressedListener && fragment.canHandle()) {
            return
        }
        super.onBackPressed()
    }
}

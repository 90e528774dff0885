/*
 * Two Robolectric checks of the live settings. One opens SettingsActivity directly on
 * PreferenceFragmentAudio through EXTRA_SHOW_FRAGMENT, sets the audio bitrate, and expects it both
 * as the preference's summary and from SettingsUtils.audioBitRate. The other presses
 * ConnectionWizard's button with the address field empty and expects an error on that field while
 * the activity stays open.
 */
package com.norbevex.utils.live

import android.content.Intent
import android.preference.ListPreference
import android.preference.PreferenceActivity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.norbevex.R
import com.norbevex.utils.live.pref.PreferenceFragmentAudio
import com.norbevex.utils.live.pref.PreferenceFragmentBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun `a setting changed on its screen shows as its summary and reaches the stream's audio config`() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PreferenceFragmentAudio::class.java.name)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        @Suppress("DEPRECATION")
        val screen = activity.fragmentManager.fragments.filterIsInstance<PreferenceFragmentBase>().single()
        @Suppress("DEPRECATION")
        val bitrate = screen.findPreference(activity.getString(R.string.audio_bitrate_key)) as ListPreference

        // ListPreference.setValue persists the string, and the test expects audioBitRate to read
        // it back as the Int 64000.
        bitrate.value = "64000"

        assertEquals("64000", bitrate.summary.toString())
        assertEquals(64000, SettingsUtils.audioBitRate(activity))
    }

    @Test
    fun `the connection wizard keeps the form open without an address`() {
        val wizard = Robolectric.buildActivity(ConnectionWizard::class.java).setup().get()
        // The wizard's layout is the first child of the content view; the casts require an
        // EditText at index 0 and a Button at index 2.
        val form = wizard.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout

        (form.getChildAt(2) as Button).performClick()

        assertNotNull((form.getChildAt(0) as EditText).error)
        assertFalse(wizard.isFinishing)
    }
}

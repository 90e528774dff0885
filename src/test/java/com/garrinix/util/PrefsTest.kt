/*
 * Checks that Prefs and the application share one preference store, that application start removes
 * a pending update marker, and that the debug flag is a stored setting toggled through the
 * application.
 */
package com.garrinix.util

import com.garrinix.app.SabaApp
import com.norbevex.app.AparatApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun theApplicationKeepsPrefsInItsDefaultPreferencesAndClearsUpdateFlagsAtStart() {
        val app = RuntimeEnvironment.getApplication() as AparatApp
        Prefs.putString("key_update_ready", "4.6.0")
        // A value written through Prefs can be read from SabaApp's preferences, so both name the
        // same store.
        assertEquals("4.6.0", SabaApp.getInstance().preferences.getString("key_update_ready", null))

        // Running onCreate again removes key_update_ready, so the read falls back to its default.
        app.onCreate()
        assertEquals("gone", Prefs.getString("key_update_ready", "gone"))
    }

    @Test
    fun theDebugSwitchIsAPrefTheApplicationReads() {
        val app = RuntimeEnvironment.getApplication() as AparatApp
        assertFalse(app.isDebugMode)
        app.toggleGoatStatus(true)
        assertTrue(app.isDebugMode)
        app.toggleGoatStatus(false)
        assertFalse(app.isUserAGoat())
    }
}

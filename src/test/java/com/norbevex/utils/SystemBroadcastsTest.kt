package com.norbevex.utils

import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.garrinix.util.DeviceInfo
import com.garrinix.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The receivers of the manifest, each sent the broadcast the system sends it. */
@RunWith(RobolectricTestRunner::class)
class SystemBroadcastsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Delivers [intent] to each receiver the manifest resolves for it, as the system does. (Robolectric's own
     * sendBroadcast drops the manifest filters' data schemes, so PACKAGE_REPLACED would reach no one.)
     */
    private fun send(intent: Intent) {
        for (info in app.packageManager.queryBroadcastReceivers(intent, 0))
            (Class.forName(info.activityInfo.name).newInstance() as BroadcastReceiver).onReceive(app, intent)
    }

    @Test
    fun anUpgradeOfThisAppDropsTheDownloadedUpdate() {
        val apk = File(app.cacheDir, "update/4.6.0.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        Prefs.putString("key_update_download_location", apk.path)
        Prefs.putInt("key_update_retry_count", 2)
        // another package's upgrade leaves it alone
        send(Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.example.other")))
        assertTrue(apk.exists())
        send(Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.packageName)))
        assertFalse(apk.exists())
        assertEquals("", Prefs.getString("key_update_download_location", ""))
        assertEquals(0, Prefs.getInt("key_update_retry_count", 0))
    }

    @Test
    fun theInstallActionOpensTheInstallerOnTheFile() {
        val apk = File(app.cacheDir, "update/4.6.0.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        send(Intent(UpdateInstallListener.ACTION_INSTALL_UPDATE)
            .putExtra(UpdateInstallListener.EXTRA_UPDATE_ADDRESS, apk.path))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // shared through the app's file provider, readable by the installer
        assertEquals(FileProvider.getUriForFile(app, app.packageName + ".provider", apk), install.data)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun theInstallReferrerGoesIntoTheUserAgent() {
        send(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"))
        assertTrue(DeviceInfo.getInstance().userAgent.contains("\"ref\":\"utm_source=shop\""))
    }
}

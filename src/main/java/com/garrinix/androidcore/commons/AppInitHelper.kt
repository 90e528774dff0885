/*
 * Builds a user-agent string describing the app and device, and stores it in mUserAgent along with
 * the two tablet flags read from resources. The caller passes Resources plus lambdas for the app
 * label, version name, version code and flavor. buildUserAgent must run before mUserAgent is read,
 * and each call overwrites all three fields. The string is normally a JSON object keyed by the
 * PARAM_ names in Constants; if building the JSON throws, a pipe-separated string with the same
 * values is built instead.
 */
package com.garrinix.androidcore.commons

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

import com.garrinix.androidcore.R

import java.io.File
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object AppInitHelper {

    /**
     * Stays null until buildUserAgent has run at least once.
     */
    var mUserAgent: String? = null
    var mIsTablet: Boolean = false
    var mIsLargeTablet: Boolean = false

    fun buildUserAgent(
        resources: Resources,
        getAppLabel: () -> String,
        getVersionName: () -> String,
        getVersionCode: () -> String,
        getAppFlavor: () -> String
    ) {
        val dm: DisplayMetrics = resources.displayMetrics

        mIsTablet = resources.getBoolean(R.bool.is_tablet)
        mIsLargeTablet = resources.getBoolean(R.bool.is_large_tablet)

        val device_size = resources.getInteger(R.integer.device_size)

        val sizeCode: String
        // Values 0 to 3 map to one letter each, and any other value, negative or above 3, gives
        // "xx"; for example, 2 gives "l".
        when (device_size) {
            0 -> sizeCode = "s"
            1 -> sizeCode = "m"
            2 -> sizeCode = "l"
            3 -> sizeCode = "x"
            else -> sizeCode = "xx"
        }

        val density = resources.displayMetrics.density
        val deviceType: String

        // Checked before mIsTablet, so a device flagged as both counts as "large_tablet".
        if (mIsLargeTablet) {
            deviceType = "large_tablet"

        } else if (mIsTablet) {
            deviceType = "tablet"

        } else {
            deviceType = "phone"
        }

        var userAgent: String
        // The presence of this vendor file is reported as campaign "H"
        val isHuaweiCamp = File("/vendor/etc/huawei/aparat").exists()

        try {
            val userAgentObject = JSONObject().apply {
                put(Constants.PARAM_APP_NAME, getAppLabel())
                put(Constants.PARAM_OS, "Android")
                put(Constants.PARAM_VERSION_CODE, getVersionCode())
                put(Constants.PARAM_VERSION_NAME, getVersionName())
                put(Constants.PARAM_AFCN, "")
                put(Constants.PARAM_SDK_INT, Build.VERSION.SDK_INT)
                put(Constants.PARAM_DENSITY, density)
                put(Constants.PARAM_SCREEN_SIZE, "${dm.widthPixels}X${dm.heightPixels}")
                // Lowercases the default locale's toString, so en_US is sent as "en_us".
                put(Constants.PARAM_LOCALE, Locale.getDefault().toString().lowercase(Locale.getDefault()))
                // Joins the type and size code with "*", for example "tablet*m".
                put(Constants.PARAM_DEVICE_TYPE, "$deviceType*$sizeCode")
                // The five Build fields are joined by "*" with no escaping, so a "*" inside a
                // value cannot be told apart from a separator.
                put(
                    Constants.PARAM_DEVICE_INFO, String.format(
                        "%s*%s*%s*%s*%s", Build.MANUFACTURER,
                        Build.MODEL, Build.PRODUCT, Build.DEVICE, Build.DISPLAY
                    )
                )
                put(Constants.PARAM_VENDOR, getAppFlavor())
                put(Constants.PARAM_CAMP, if (isHuaweiCamp) "H" else "")
            }

            userAgent = userAgentObject.toString()
        } catch (ex: JSONException) {
            Timber.d(ex, "while making json useragent")

            // Uses the same values and order as the JSON, with an empty afcn slot; Locale.US keeps
            // the number formatting fixed whatever the device locale is.
            userAgent = String.format(
                Locale.US,
                "%s|Android|%s|%s|%s|%s|%s|%sX%s|%s|%s*%s|%s*%s*%s*%s*%s|",
                getAppLabel(),
                getVersionCode(),
                getVersionName(),
                "",
                Build.VERSION.SDK_INT,
                density,
                dm.widthPixels,
                dm.heightPixels,
                Locale.getDefault().toString().lowercase(Locale.getDefault()),
                deviceType,
                sizeCode,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.PRODUCT,
                Build.DEVICE,
                Build.DISPLAY
            )
            // Unlike the JSON, which has separate vendor and campaign fields, only one value is
            // appended after the trailing "|": "H" when the file exists, otherwise the flavor.
            userAgent += if (isHuaweiCamp) "H" else getAppFlavor()
        }


        Timber.d("Built UA as:[%s]", userAgent)
        mUserAgent = userAgent
    }
}

/*
 * Extension helpers for activities and contexts. Fragment add and replace calls go through
 * inTransaction, which opens a transaction, runs the caller's block on it and commits. The
 * remaining helpers cover locale switching, APK install and market-update intents, SDK level
 * checks, package lookup and clipboard copy. networkCall and toMainThread set the schedulers that
 * Single subscription and delivery run on.
 */
package com.garrinix.androidcore.commons

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

import timber.log.Timber

fun AppCompatActivity.addFragment(
    fragment: Fragment,
    frameId: Int,
    backStackTag: String? = null
) {
    // The back stack push happens only when backStackTag is non-null, but the entry is named by
    // the fragment's class name, not by the tag's value.
    supportFragmentManager.inTransaction {
        add(frameId, fragment)
        backStackTag?.let {
            addToBackStack(fragment.javaClass.name)
        }

    }

}

fun Context.changeLocale(newLocale: String) {
    val res = resources
    val conf = res.configuration
    // The locale is changed only on API 17 and above; older devices keep their current
    // configuration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val myLocale = Locale(newLocale)
        conf.setLocale(myLocale)
        applicationContext.createConfigurationContext(conf)
        // This updates the resources in place, so resources loaded through res after this call use
        // the new locale.
        res.updateConfiguration(conf, res.displayMetrics)
    }
}

/**
 * Returns null if the current view in the activity (frame layout)
 * is not a fragment or it is empty
 */
fun AppCompatActivity.getCurrentFragment(containerId: Int): Fragment? {
    return this.supportFragmentManager.findFragmentById(containerId)
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    // commit() schedules the queued operations to run asynchronously, after the block has added
    // them.
    beginTransaction().apply { func() }.commit()
}

fun Context.installUpdateApk(apkPath: String) {
    val fileapkPathPath = File(apkPath)
    Timber.d("installUpdateApk(), fileapkPathPath:[%s].exists():[%b]", apkPath, fileapkPathPath.exists())
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        val fileUri: Uri
        // From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI
        // with read permission is used; its authority is packageName plus ".provider".
        if (isN()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            fileUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", fileapkPathPath)
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fileUri = Uri.fromFile(fileapkPathPath)
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
        startActivity(intent)
    } catch (e: Exception) {
        // Any failure, such as a missing handler activity or a path that FileProvider cannot map,
        // is logged and swallowed.
        Timber.e(e, " while installing apk")
    }
}

fun Context.isBazaarInstalled(): Boolean {
    return isPackageInstalled("com.farsitel.bazaar")
}

fun isL(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

fun isM(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

fun isMorLower(): Boolean {
    // The check is inclusive, so API 23 satisfies both this and isM.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
}

fun isN(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

fun isO(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // A missing package throws NameNotFoundException, which maps to false; other exceptions
        // propagate.
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * This sets only the thread that subscription runs on; chain toMainThread to receive results on
 * the UI thread.
 */
fun <T> Single<T>.networkCall(): Single<T> = subscribeOn(Schedulers.io())

fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    frameId: Int,
    backStackTag: String? = null
) {
    supportFragmentManager.inTransaction {
        replace(frameId, fragment)
        // Unlike the other two fragment helpers, this one names the back stack entry with the tag
        // value itself.
        backStackTag?.let {
            addToBackStack(backStackTag)
        }

    }
}

fun Context.showMarketUpdate(updateLink: String) {
    try {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(updateLink))
        // When the fixed market package is present, the intent is pinned to it; otherwise any app
        // that handles the link may open it.
        if (isBazaarInstalled()) {
            marketIntent.setPackage("com.farsitel.bazaar")
        }
        startActivity(marketIntent)
    } catch (e: Exception) {
        Timber.e(e, "showMarketUpdate()")
    }
}

@SuppressLint("ServiceCast")
fun Context.toClipboard(label: CharSequence?, text: String?) {
    // The cast is nullable, so if the service is absent the copy is skipped, but the toast below
    // still shows.
    val clipboard: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clipData = ClipData.newPlainText(label ?: "NoLabel", text)
    clipboard?.primaryClip = clipData
    // The toast shows the label and text joined by "->", for example "name->abc"; a null label
    // prints as "null".
    toast("$label->$text")
}

/**
 * Apply threading to observables which basically transfers the stream from
 * IO thread to UI threads after further operations are applied
 */
fun <T> Single<T>.toMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())


fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    frameId: Int,
    backStackTag: String? = null,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int
) {
    supportFragmentManager.inTransaction {
        // The animations are set before replace so that they apply to that replace operation.
        setCustomAnimations(enterAnim, exitAnim)
        replace(frameId, fragment)
        backStackTag?.let {
            addToBackStack(fragment.javaClass.name)
        }

    }
}

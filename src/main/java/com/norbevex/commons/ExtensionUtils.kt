/*
 * Gathers helpers used across the app, mostly as extension functions on Android, RxJava, ExoPlayer
 * and Glide types, plus plain generic helpers for null checks and API-level gates. No function
 * keeps state between calls, so they can be used in any order. Both fragment lookups expect the
 * activity's first fragment to be a NavHostFragment and search that host's child fragment manager.
 */
package com.norbevex.commons

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norbevex.R
import com.norbevex.utils.UpdateHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

/**
 * Subscribes at once: the source runs on the IO scheduler and both callbacks run on the main
 * thread, so they may touch views. Errors go to handleApiError rather than to RxJava's global
 * error handler.
 */
fun <T> Observable<T>.call(callback: (T) -> Unit, handleApiError: (Throwable) -> Unit) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<T> { callback(it) }, Consumer<Throwable> { handleApiError(it) })
}

/**
 * Takes the first fragment of the activity's manager. If it is a NavHostFragment, returns the
 * first fragment in that host's child manager; otherwise returns null. first() throws
 * NoSuchElementException when the activity holds no fragments yet.
 */
@Suppress("UNCHECKED_CAST")
fun <F : Fragment> AppCompatActivity.getCurrentFragment(fragmentClass: Class<F>): F? =
        supportFragmentManager.fragments.first().let {
            it as? NavHostFragment
        }.let {
            it?.childFragmentManager?.fragments?.getOrNull(0)
        }.let {
            it as? F
        }

/**
 * Same entry point as getCurrentFragment, but scans every child of the NavHostFragment. Returns
 * the first child whose class is fragmentClass or a subclass of it, tested with isAssignableFrom.
 * Returns null when no child matches or the top fragment is not a NavHostFragment.
 */
@Suppress("UNCHECKED_CAST")
fun <F : Fragment> AppCompatActivity.getFragment(fragmentClass: Class<F>): F? {
    supportFragmentManager.fragments.first().let {
        it as? NavHostFragment
    }.let { navHostFragment ->
        navHostFragment?.childFragmentManager?.let { manager ->
            manager.fragments?.forEach { fragment ->
                if (fragmentClass.isAssignableFrom(fragment.javaClass)) {
                    // Because let and forEach take inline lambdas, this return leaves getFragment
                    // itself, not just the lambda.
                    return fragment as F
                }
            }
        }
    }
    return null
}

@TargetApi(19)
fun Activity.hasTranslucentStatusBar(): Boolean {
    // Below API 19 this flag does not exist, so the result is false.
    if (Build.VERSION.SDK_INT >= 19) {
        val flags = this.window.attributes.flags
        // Masking with the flag and comparing to it tests that one bit, so other window flags do
        // not affect the result.
        if ((flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            return true
        }
    }
    return false
}

/**
 * Runs the block only when both values are non-null and passes them as non-null types. Since the
 * function is inline, a return inside the block returns from the caller.
 */
inline fun <T1, T2> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
    if (value1 != null && value2 != null) {
        bothNotNull(value1, value2)
    }
}

/**
 * The view is inflated with this group as parent, so its layout params are resolved against the
 * group. By default it is not attached.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * First tries an ACTION_VIEW install intent. If starting it throws, retries with
 * ACTION_INSTALL_PACKAGE. A second failure is only logged, so the caller is not told whether
 * installation started.
 */
fun Context.installApk(apkFile: File) {
    Timber.d("file:[%s], exists:[%s]", apkFile, apkFile.exists())
    try {
        startActivity(UpdateHandler.getUpdateIntent(apkFile, this, Intent.ACTION_VIEW))
    } catch (e: Exception) {
        Timber.e(e, "while ACTION_VIEW INSTALL")
        try {
            startActivity(UpdateHandler.getUpdateIntent(apkFile, this, Intent.ACTION_INSTALL_PACKAGE))
        } catch (e: Exception) {
            Timber.d(e, "while ACTION_INSTALL_PACKAGE")
        }
    }
}

/**
 * Returns true only when ContextCompat.checkSelfPermission reports PERMISSION_GRANTED.
 */
fun Activity.isGranted(permissionName: String): Boolean {
    if (ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED) {
        return true
    }
    return false
}

/**
 * The block runs only on API 21 or later; on older devices nothing happens.
 */
inline fun isLollipopOrAbove(f: () -> Unit) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        f()
    }
}

/**
 * True only while playback is wanted and the player is ready, so a buffering or ended player reads
 * as false even with playWhenReady set. Each read writes a debug log.
 */
val SimpleExoPlayer.isPlaying: Boolean
    get() {
        val isPlaying = playWhenReady && playbackState == Player.STATE_READY
        Timber.d("isPlaying:[%b]", isPlaying)
        return isPlaying
    }

/**
 * circleCrop after centerCrop cuts a circle from the centred part of the image. The crossfade
 * animates the drawable in when loading finishes.
 */
fun ImageView.loadCircleImage(imagePath: String?) {
    val options = RequestOptions().centerCrop().circleCrop()
    Glide.with(this).load(imagePath)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(this)
}

fun Activity.loge(txt: String) {
    this.javaClass.simpleName
}

/**
 * Width in pixels, taken from the resources' display metrics.
 */
fun Context.screenWidth(): Int {
    val displayMetrics = resources.displayMetrics
    return displayMetrics.widthPixels
}

/**
 * Opens a system chooser for a plain-text send. Returns false only on ActivityNotFoundException;
 * any other exception propagates to the caller.
 */
fun Context.share(text: String, subject: String = ""): Boolean {
    try {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(shareIntent, null))
        return true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }

    return false
}

/**
 * The receiver is a count of seconds. Example: 3725 gives "1:02:05" and 125 gives "02:05".
 */
fun Long.timeConversion(): String {
    // Hours are not wrapped at 24. For example, 90000 gives hours 25, minutes 0 and seconds 0,
    // which formats as "25:00:00".
    val seconds: Long = this % 60
    val minutes: Long = this / 60 % 60
    val hours: Long = this / 60 / 60
    val mDisplayDuration: String
    mDisplayDuration = if (hours != 0L)
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    else {
        String.format("%02d:%02d", minutes, seconds)
    }
    return mDisplayDuration
}


/**
 * Returns null for null input; otherwise returns whatever the callback returns, which may itself
 * be null.
 */
fun <T, R> whenNotNull(input: T?, callback: (T) -> R): R? {
    return input?.let {
        callback(it)
    }
}

/**
 * Replaces the current primary clip. The clip's label is the app_name_fa string resource.
 */
fun Context.toClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(getString(R.string.app_name_fa), text)
    clipboard.setPrimaryClip(clip)
}

/**
 * The extensions above in call form, for the callers that use ExtensionUtils.name(receiver, ...).
 */
object ExtensionUtils {
    fun <F : Fragment> getFragment(activity: AppCompatActivity, fragmentClass: Class<F>): F? =
            activity.getFragment(fragmentClass)

    fun <F : Fragment> getCurrentFragment(activity: AppCompatActivity, fragmentClass: Class<F>): F? =
            activity.getCurrentFragment(fragmentClass)

    fun loadCircleImage(imageView: ImageView, imagePath: String?) = imageView.loadCircleImage(imagePath)

    fun inflate(viewGroup: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View =
            viewGroup.inflate(layoutId, attachToRoot)

    fun installApk(context: Context, apkFile: File) = context.installApk(apkFile)
}

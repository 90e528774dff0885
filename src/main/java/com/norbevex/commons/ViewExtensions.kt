/*
 * Kotlin extension helpers for Android views and widgets. Two of them defer work until the view
 * tree's next global layout through a listener that removes itself, and others restyle
 * bottom-navigation labels or switch toolbar scroll flags. The rest give readable debug strings
 * for player and visibility states, show snackbars, convert between dp and px, and edit layout
 * params in place. No state is shared between them.
 */
package com.norbevex.commons

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.internal.BaselineLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.math.ceil

/**
 * Keeps the listener through every layout pass until both dimensions are positive, then runs f
 * once; a view that never gets a size keeps the listener registered.
 */
fun <T : View> T.afterMeasured(f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                // Removing the listener before f runs means a relayout that f causes cannot call f
                // again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

fun BottomNavigationView.applyTypeface(newTypeface: Typeface) {
    // Assumes the first child is the menu and every item is a ViewGroup, or the casts throw; only
    // TextViews that sit directly inside a BaselineLayout get the typeface.
    val menuView = this.getChildAt(0) as ViewGroup
    for (i in 0 until menuView.childCount) {
        val item = menuView.getChildAt(i) as ViewGroup
        for (j in 0 until item.childCount) {
            when (val view = item.getChildAt(j)) {
                is BaselineLayout -> {
                    for (k in 0 until view.childCount) {
                        val textView = view.getChildAt(k)
                        if (textView is TextView) {
                            textView.typeface = newTypeface
                        }
                    }
                }
            }
        }
    }
}

fun Toolbar.disableScroll() {
    // The toolbar's parent must be an AppBarLayout or this cast throws; zero clears every flag, so
    // the toolbar stays pinned.
    val param = this.layoutParams as AppBarLayout.LayoutParams
    param.scrollFlags = 0
}

fun Toolbar.enableScroll() {
    val param = this.layoutParams as AppBarLayout.LayoutParams
    val flagScroll = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
    val flagEnterAlways = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    val flagSnap = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    // Scrolls off with content, comes back on any downward scroll, and snaps to fully shown or
    // fully hidden.
    param.scrollFlags = flagScroll or flagEnterAlways or flagSnap
}

val View.ctx: Context get() = context

val SimpleExoPlayer.readableState: String get() = when (this.playbackState) {
    Player.STATE_BUFFERING -> "BUFFERING"
    Player.STATE_ENDED -> "ENDED"
    Player.STATE_IDLE -> "IDLE"
    Player.STATE_READY -> "READY"
    else -> this.playbackState.toString()
}

val View.readableVisibility: String get() = when (this.visibility) {
    View.INVISIBLE -> "INVISIBLE"
    View.GONE -> "GONE"
    View.VISIBLE -> "VISIBLE"
    else -> this.visibility.toString()
}

/**
 * It's a bit more fun when views understand "var".
 * */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Builds a new snapshot on each read, so children added later are not in an earlier list.
 */
val ViewGroup.views: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun View.snack(message: String, length: Int = Snackbar.LENGTH_LONG, f: Snackbar.() -> Unit) {
    val snack = Snackbar.make(this, message, length)
    // Runs the configuration block before show, so actions or styling are set before the bar
    // appears.
    snack.f()
    snack.show()
}

fun Float.toDp(activity: Activity): Float {
    val displayMetrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    // Converts px to dp and rounds up: 25f at density 3 gives 8.33, then 9f.
    return ceil((this / displayMetrics.density).toDouble()).toFloat()
}

fun Float.toPx(context: Context): Float {
    // Converts dp to px without rounding: 10f at density 2.75 gives 27.5f.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
}

inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    // Because T is reified, this cast is checked and throws if the params are another type;
    // reassigning them makes the change take effect.
    val params = layoutParams as T
    block(params)
    layoutParams = params
}

/**
 * Unlike afterMeasured, this fires on the first global layout even when the view has zero size.
 */
fun View.waitForLayout(f: () -> Unit) {
    with(viewTreeObserver) {
        addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@waitForLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        })
    }
}

fun Int.toDp(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    // Dividing by the Float density gives a fraction: 5 at density 2 gives 2.5, rounded up to 3.
    return ceil((this / displayMetrics.density).toDouble()).toInt()
}

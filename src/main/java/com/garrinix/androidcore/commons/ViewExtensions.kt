/*
 * Collects extension helpers for Android views and contexts: reading adapter items back from
 * RecyclerView rows, building Snackbars, toasts and an error dialog, showing and hiding the soft
 * keyboard, applying a font to tab and bottom-navigation labels, toggling toolbar scrolling, and
 * converting between pixels and dp. Most helpers stand alone, but getItem(view) goes through
 * findRowPosition and then getItem(position). The Snackbar helpers return the Snackbar, so action
 * calls can be chained. The layout helpers defer their work to a global layout pass, so the view
 * must still be laid out for it to run.
 */
package com.garrinix.androidcore.commons

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.garrinix.androidcore.R
import com.garrinix.androidcore.ui.adapters.AdapterInteractionsInterface

import io.github.inflationx.calligraphy3.TypefaceUtils

import timber.log.Timber

@Suppress("unused", "UNCHECKED_CAST")
fun <T> RecyclerView.getItem(position: Int): T? {
    // Resolves to null when the adapter does not implement AdapterInteractionsInterface or its
    // mItems is null. The cast to T is unchecked, so a wrong T only shows up where the result is
    // used.
    return (adapter as? AdapterInteractionsInterface<*>)?.mItems?.get(position) as T?
}

fun <T> RecyclerView.getItem(view: View): T? {
    // A null position means the view is not a current adapter child, so null is returned without
    // reading the items.
    val pos = findRowPosition(view)
    Timber.d("getItem(), pos:[%s]", pos)
    return pos?.let { getItem<T>(it) }
}

val View.ctx: Context
    get() = context

inline fun View.snack(
        message: String,
        length: Int = Snackbar.LENGTH_LONG,
        f: Snackbar.() -> Unit = {}
): Snackbar {
    val snack = Snackbar.make(this, message, length)
    // f runs before show, so actions and colours set in it are in place when the Snackbar appears.
    snack.f()
    snack.show()
    return snack
}

fun View.snack(
		@StringRes message: Int,
		length: Int = Snackbar.LENGTH_LONG,
		f: Snackbar.() -> Unit = {}
): Snackbar {
	val res = this.resources
	// The text resource is resolved from the view's resources, then the same make, configure and
	// show order follows as in the String overload.
	val mWebMsg = res.getString(message)
	val snack = Snackbar.make(this, mWebMsg, length)
	snack.f()
	snack.show()
	return snack
}

fun Snackbar.action(
        actionButtonText: String,
        @ColorRes actionTextColor: Int? = null,
        onActionClickListener: (View) -> Unit
): Snackbar {
    // The listener receives the clicked action view. The colour resource is resolved against the
    // Snackbar's own context, and a null colour keeps the default.
    setAction(actionButtonText) { onActionClickListener(it) }
    actionTextColor?.let {
        setActionTextColor(ContextCompat.getColor(context, it))
    }
    return this
}

@Suppress("unused")
fun Snackbar.action(
        @StringRes actionButtonTextResId: Int,
        @ColorRes actionTextColor: Int? = null,
        onActionClickListener: (View) -> Unit
): Snackbar {
    setAction(actionButtonTextResId) { onActionClickListener(it) }
    actionTextColor?.let {
        setActionTextColor(ContextCompat.getColor(context, it))
    }
    return this
}

fun Snackbar.callback(callback: Snackbar.Callback) {
    addCallback(callback)
}

/**
 * getChildAdapterPosition gives a negative value for a view that is not a child or whose position
 * is not yet known. takeIf turns that into null, so callers get a valid index or null.
 */
fun RecyclerView.findRowPosition(view: View) = getChildAdapterPosition(view).takeIf { it >= 0 }

@Suppress("unused")
fun RecyclerView.getRowPosition(view: View) = getChildAdapterPosition(view).takeIf { it >= 0 }

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, isAttachToRoot: Boolean = false): View {
    // The parent is passed so the root's layout params come from this ViewGroup. With the default
    // false, the view is not added and the caller must attach it.
    return LayoutInflater.from(context).inflate(layoutRes, this, isAttachToRoot)
}

fun EditText.hideSoftKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // If the service is missing, the safe cast means hiding is just skipped.
    imm?.hideSoftInputFromWindow(this.windowToken, 0)
}

fun EditText.showSoftKeyboard() {
    // Focus is requested first so the keyboard opens for this field. SHOW_FORCED asks for the
    // keyboard even without an explicit user request.
    requestFocus()
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
}

fun EditText.onChange(cb: (String) -> Unit) {
	this.addTextChangedListener(object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
			// Only the final text is reported, once per change. A null Editable reaches cb as the
			// string "null" through toString.
			cb(s.toString())
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}
	})

}

inline fun Context.toast(msg: CharSequence, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, length).show()
}

inline fun Context.toast(@StringRes msgResId: Int, length: Int = Toast.LENGTH_SHORT) {
    val msg = getString(msgResId)
    toast(msg, length)
}

inline fun Fragment.toast(msg: CharSequence, length: Int = Toast.LENGTH_SHORT) {
    // When the fragment is not attached, activity is null and nothing is shown.
    activity?.toast(msg, length)
}

inline fun Fragment.toast(@StringRes msgResId: Int, length: Int = Toast.LENGTH_SHORT) {
    activity?.toast(msgResId, length)
}

inline fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toGone() {
    visibility = View.GONE
}

fun Activity.showOkErrorDialog(@StringRes errorMsg: Int, f: () -> Unit) {
    // The run block ends with positiveColor, which returns the builder, so show() is called on the
    // configured builder.
    MaterialDialog.Builder(this)
            .run {
                titleGravity(GravityEnum.START)
                contentGravity(GravityEnum.START)
                buttonsGravity(GravityEnum.START)
                title(R.string.error)
                content(errorMsg)
                positiveText(R.string.ok)
                // f runs only when the OK button is pressed.
                onPositive { _, _ ->
                    f.invoke()
                }
                positiveColor(ContextCompat.getColor(this@showOkErrorDialog, R.color.primary))
            }.show()
}

fun View.updateWidth(newWidth: Int) {
    val params: ViewGroup.LayoutParams = layoutParams
    params.width = newWidth
    // Assigning layoutParams back, rather than only mutating them, makes the view request a new
    // layout so the new width takes effect.
    layoutParams = params
}

// Each child is an item view; every TextView in the label groups beside its icon gets the font.
fun BottomNavigationMenuView.applyTypeface() {
    for (row in views) {
        for (labels in (row as ViewGroup).views.filterIsInstance<ViewGroup>()) {
            for (tabTextView in labels.views.filter { it is TextView }) {
                (tabTextView as TextView).run {
                    typeface = TypefaceUtils.load(resources.assets, "fonts/IRANSansMobile(FaNum).ttf")
                }
            }
        }
    }
}

/**
 * Builds a new list of the children as they are at the time of the read. Later additions or
 * removals are not reflected.
 */
val ViewGroup.views: List<View>
    get() = (0 until childCount).map {
        (getChildAt(it))
    }

fun Toolbar.disableScroll() {
    // The cast requires the toolbar's parent to be an AppBarLayout. Flags 0 keep the toolbar fixed
    // while the content scrolls.
    val scrollingParams = layoutParams as AppBarLayout.LayoutParams
    scrollingParams.scrollFlags = 0
}

fun Toolbar.enableScroll() {
    val scrollingParams = layoutParams as AppBarLayout.LayoutParams
    // Scroll lets the toolbar leave with the content, enter-always brings it back on any downward
    // scroll, and snap settles it fully shown or hidden.
    scrollingParams.scrollFlags =
        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP

}

inline fun ViewPager.addOnPageChangeListener(crossinline pageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
                                             crossinline pageScrollStateChanged: (state: Int) -> Unit = { _ -> },
                                             crossinline pageSelected: (position: Int) -> Unit = { _ -> }) {
    // This call resolves to ViewPager's member method, which takes precedence over this extension,
    // so there is no recursion. Any callback left out uses its no-op default.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            pageScrollStateChanged(state)
        }

        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {
            pageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            pageSelected(position)
        }
    })
}

// The first child is the tab strip; every TextView inside a tab gets the font.
fun TabLayout.applyTypeface() {
    val tabStrip = views[0] as ViewGroup
    for (tab in tabStrip.views) {
        // Only direct TextView children of each tab are changed, not nested ones.
        for (row in (tab as ViewGroup).views.filter { it is TextView }) {
            (row as TextView).run {
                typeface = TypefaceUtils.load(tabStrip.resources.assets, "fonts/IRANSansMobile(FaNum).ttf")
            }
        }
    }
}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener stays registered through layouts that leave the view at zero width or
            // height. f runs on the first pass where both are above zero.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

fun View.waitForLayout(f: () -> Unit) {
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed on the first global layout even if the view still has zero size, so f runs
            // exactly once. The observer is read again, since one taken before attach is dead.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            f()
        }
    })
}

fun Int.toDp(activity: Activity): Int {
	val displayMetrics = DisplayMetrics();
	activity.windowManager.defaultDisplay
			.getMetrics(displayMetrics);

	var px = this
	// Pixels are divided by density and rounded up: 100 px at density 2.625 gives 38.1, returned
	// as 39.
	var dp = Math.ceil((px / displayMetrics.density).toDouble());
	return dp.toInt();
}
fun Float.toDp(activity: Activity): Float {
	val displayMetrics = DisplayMetrics();
	activity.windowManager.defaultDisplay
			.getMetrics(displayMetrics);

	var px = this
	// Rounds up the same way as the Int version, so 10.5 px at density 2.0 gives 5.25, returned as
	// 6.0.
	var dp = Math.ceil((px / displayMetrics.density).toDouble());
	return dp.toFloat();
}

fun Int.toPx(context: Context): Int {
	// Multiplies dp by density and truncates with toInt: 10 dp at density 2.625 is 26.25, returned
	// as 26.
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt();
}

fun Float.toPx(context: Context): Float {
	// Unlike the Int version, the fraction is kept: 10 dp at density 2.625 gives 26.25.
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics);
}

/*
 * Stateless Android UI helpers: one hides the soft keyboard for the focused view of an activity,
 * and two swap an action bar's home button and title for an inflated custom layout. Both toolbar
 * helpers run the same steps in order: inflate, attach, enable custom display, clear the Toolbar
 * insets, then set the width. They differ only in null handling and whether the view wraps or
 * fills its width.
 */
package com.garrinix.androidcore.commons

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import timber.log.Timber

object UiUtils {
    fun hideSoftKeyboard(activity: Activity) {
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        if (activity.currentFocus != null) {
            val inputMethodManager: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }
    fun initCategoryRtlToolbar(mActionBar: ActionBar,
                               @LayoutRes toolbarRes: Int) {
        mActionBar.setDisplayShowHomeEnabled(false) //hide the default home button
        mActionBar.setDisplayShowTitleEnabled(false) //disable the default title element
        val customView: View = LayoutInflater.from(mActionBar.themedContext).inflate(toolbarRes, null)
        mActionBar.customView = customView

        // The cast below requires the attached view's parent to be a Toolbar; any other parent
        // throws ClassCastException.
        mActionBar.setDisplayShowCustomEnabled(true)
        // remove the horizontal insets of the toolbar
        (customView.parent as Toolbar).setContentInsetsAbsolute(0, 0)
        val v: View = mActionBar.customView
        v.layoutParams = v.layoutParams.apply {
            // The custom view takes only its content width instead of spanning the bar.
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun initRtlToolbar(
        mActionBar: ActionBar?,
        @LayoutRes toolbarRes: Int
    ) {
        Timber.d("initRtlToolbar():[%s]", mActionBar)
        // A null action bar is logged and skipped, whereas initCategoryRtlToolbar requires a
        // non-null one.
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(false) //hide the default home button
            mActionBar.setDisplayShowTitleEnabled(false) //disable the default title element
            val customView: View =
                LayoutInflater.from(mActionBar.themedContext).inflate(toolbarRes, null)
            mActionBar.customView = customView

            mActionBar.setDisplayShowCustomEnabled(true)
            // remove the horizontal insets of the toolbar
            (customView.parent as Toolbar).setContentInsetsAbsolute(0, 0)
            val v: View = mActionBar.customView
            v.layoutParams = v.layoutParams.apply {
                // Fills the bar's full width, the other difference from initCategoryRtlToolbar.
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }
}

/*
 * Coordinator behavior that slides a BottomNavigationView off the bottom edge while content
 * scrolls down and brings it back as content scrolls up. It also anchors Snackbars to the bar. The
 * CoordinatorLayout calls onStartNestedScroll to ask whether this behavior wants the scroll, and
 * it accepts vertical scrolls only. For each accepted scroll it then calls onNestedPreScroll with
 * the delta. layoutDependsOn is called for each sibling view, and that is where Snackbar layouts
 * are re-anchored.
 */
package com.norbevex.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.NonNull
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import kotlin.math.max
import kotlin.math.min

/**
 * Bottom navigation behaviour [CoordinatorLayout]
 *
 * Handle bottom navigation hide and show view when scroll up and down
 */
class BottomNavigationBehavior(context: Context, attrs: AttributeSet) :
        CoordinatorLayout.Behavior<BottomNavigationView>(context, attrs) {
    /** [layoutDependsOn] This method is for coordinate with [snackBar]View

     * @param parent CoordinateLayout
     * @param child Bottom Navigation View
     * @param dependency dependency view which is [snackBar]
     */
    override fun layoutDependsOn(
            @NonNull parent: CoordinatorLayout,
            @NonNull child: BottomNavigationView,
            @NonNull dependency: View): Boolean {
        // Anchoring happens as a side effect of the dependency check. The return value still comes
        // from the base class, so no dependency is declared for the Snackbar.
        if (dependency is Snackbar.SnackbarLayout) {
            anchorSnackbar(child, dependency)
        }
        return super.layoutDependsOn(parent, child, dependency)
    }

    override fun onNestedPreScroll(
            @NonNull coordinatorLayout: CoordinatorLayout,
            @NonNull child: BottomNavigationView,
            @NonNull target: View,
            dx: Int,
            dy: Int,
            @NonNull consumed: IntArray,
            type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // translationY is clamped to the range from 0 to the height. A positive dy pushes the bar
        // down until it is fully hidden, and a negative dy pulls it back. Example: height 56,
        // translation 50 and dy 20 give 56; a later dy of -60 gives 0. None of the scroll is
        // marked as consumed.
        child.translationY = max(0f, min(child.height.toFloat(), child.translationY + dy))
    }

    override fun onStartNestedScroll(@NonNull coordinatorLayout: CoordinatorLayout,
                                     @NonNull child: BottomNavigationView,
                                     @NonNull directTargetChild: View,
                                     @NonNull target: View,
                                     axes: Int, type: Int): Boolean {
        // The axes mask must equal the vertical axis exactly, so a scroll that reports both axes
        // is rejected.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    private fun anchorSnackbar(view: BottomNavigationView, snackBar: Snackbar.SnackbarLayout) {
        // anchorId and anchorGravity exist only on CoordinatorLayout params, so other params are
        // left untouched.
        if (snackBar.layoutParams is CoordinatorLayout.LayoutParams) {
            val params = snackBar.layoutParams as CoordinatorLayout.LayoutParams
            params.anchorId = view.id
            params.anchorGravity = 48
            params.gravity = 48
            // Assigning the params back makes the Snackbar lay out again with the new anchor.
            snackBar.layoutParams = params
        }
    }
}

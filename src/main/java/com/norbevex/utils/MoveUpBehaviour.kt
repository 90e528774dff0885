/*
 * Ties a child view's vertical offset to any Snackbar layout in the same CoordinatorLayout:
 * layoutDependsOn picks Snackbar layouts as dependencies, and onDependentViewChanged shifts the
 * child by the Snackbar's height and slide offset.
 */
package com.norbevex.utils

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.min

/**
 * Moves the child layout up while a Snackbar it depends on is shown.
 */
class MoveUpBehaviour(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return isSnackbarLayout(parent, child as RelativeLayout?, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return moveUp(parent, child as RelativeLayout?, dependency)
    }

    fun isSnackbarLayout(parent: CoordinatorLayout?, child: RelativeLayout?, dependency: View?): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    fun moveUp(parent: CoordinatorLayout?, child: RelativeLayout?, dependency: View?): Boolean {
        dependency?.apply {
            // Capped at 0 so the child never moves down; e.g. height 120 sliding in at
            // translationY 40 gives -80, fully shown at 0 gives -120.
            val translationY = min(0.0f, this.translationY - this.height)
            child?.apply {
                setTranslationY(translationY)
            }
            return true
        }

        return false

    }
}

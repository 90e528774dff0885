package com.norbevex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * Keeps every touch for itself, so its children never take a click from the row.
 */
class UntouchableRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?) = true
}

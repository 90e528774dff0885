package com.norbevex.widget.progresslayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.util.TypedValue

/**
 * Fills its width from the start edge in proportion to the current progress, 0..100.
 */
class ProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        val accent = TypedValue()
        // The accent color is resolved once, when the view is created, from the context's theme.
        context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)
        color = accent.data
    }
    private var progress = 0

    fun setCurrentProgress(percent: Int) {
        // Out-of-range values are clamped: 150 draws a full bar and -5 an empty one.
        progress = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, width 200 at 30 percent fills 60 pixels. That is 0..60 left to right, or
        // 140..200 in a right-to-left layout.
        val filled = width * progress / 100f
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(width - filled, 0f, width.toFloat(), height.toFloat(), paint)
        } else {
            canvas.drawRect(0f, 0f, filled, height.toFloat(), paint)
        }
    }
}

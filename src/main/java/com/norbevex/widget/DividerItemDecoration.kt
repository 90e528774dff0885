/*
 * Draws a drawable divider between items of a list laid out by a LinearLayoutManager.
 * getItemOffsets reserves divider room before each item except adapter position 0 and stores the
 * layout orientation in a field, which onDraw reads to choose the bar direction. Bars are painted
 * after each visible child except the last.
 */
package com.norbevex.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    /**
     * Starts at 0, which equals LinearLayoutManager.HORIZONTAL, so onDraw treats the list as
     * horizontal until getItemOffsets has read the real orientation.
     */
    private var orientation = 0
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVertical(canvas, parent)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(canvas, parent)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) != 0) {
            orientation = (parent.layoutManager as LinearLayoutManager).orientation
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = divider.intrinsicWidth
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = divider.intrinsicHeight
            }
        }
    }

    private fun drawVertical(canvas: Canvas, view: RecyclerView) {
        val top = view.paddingTop
        val down = view.height - view.paddingBottom
        // childCount - 1 leaves out the last visible child; with 0 or 1 children the range is
        // empty.
        for (i in 0 until view.childCount - 1) {
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bar starts at the child's right edge plus margin and is intrinsicWidth wide,
            // matching the left offset given to the next item.
            val start = child.right + params.rightMargin
            val end = start + divider.intrinsicWidth
            divider.setBounds(start, top, end, down)
            divider.draw(canvas)
        }
    }

    private fun drawHorizontal(canvas: Canvas, view: RecyclerView) {
        val start = view.paddingLeft
        val end = view.width - view.paddingRight
        for (i in 0 until view.childCount - 1) {
            val child = view.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + lp.bottomMargin
            val down = top + divider.intrinsicHeight
            divider.setBounds(start, top, end, down)
            divider.draw(canvas)
        }
    }
}

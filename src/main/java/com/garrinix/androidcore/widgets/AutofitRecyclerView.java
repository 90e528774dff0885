/*
 * Reads a column width in pixels once at construction. After each measure pass, it divides the
 * measured width by that value and pushes the result into the attached GridLayoutManager.
 */
package com.garrinix.androidcore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, given android:columnWidth, sets the span count of its GridLayoutManager to
 * as many columns of that width as fit.
 */
public class AutofitRecyclerView extends RecyclerView {

    /**
     * -1 marks no width given; any value of 0 or less turns the resizing off.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
    }

    public AutofitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor skips this, so views built in code keep the width unset.
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = array.getDimensionPixelSize(0, -1);
            // The TypedArray must be recycled once it has been read.
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && getLayoutManager() instanceof GridLayoutManager) {
            // For example, 1080 px wide with 300 px columns gives 3, and a width below one column
            // gives 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }
}

package com.norbevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that gives grid layout animations row and column positions when an adapter is set
 * and the layout manager is a GridLayoutManager. Positions are counted back from the last item, so
 * the last row is treated as full and any short row is the first one. Other layout managers keep
 * RecyclerView's default parameters.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            // The parameters object stored on the child's layout params is reused when present,
            // and is created and attached on first use.
            GridLayoutAnimationController.AnimationParameters animProps = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animProps == null) {
                animProps = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animProps;
            }
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            animProps.count = count;
            animProps.index = index;
            animProps.columnsCount = spanCount;
            // Rounded up: 10 items in 3 spans give 4 rows.
            animProps.rowsCount = (count + spanCount - 1) / spanCount;
            // Positions are counted back from the last item. With count 10 and span 3, index 9 is
            // column 2, row 3, and index 4 is column 0, row 2.
            int invertedIndex = count - 1 - index;
            animProps.column = spanCount - 1 - invertedIndex % spanCount;
            animProps.row = animProps.rowsCount - 1 - invertedIndex / spanCount;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}

/*
 * Lays out tag chips from left to right and starts a new row when the next chip would pass the
 * available width, mirrored for right-to-left layouts. setTags replaces all the chips. onMeasure
 * runs the wrap rule to size the group, and onLayout runs the same rule to place the chips, so the
 * two must change together. GONE children take no space in either pass.
 */
package com.garrinix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags as rounded chips that flow into as many rows as they need. A click on a chip reports its
 * text.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int horizontalPadding;
    private final int verticalPadding;
    private OnTagClickListener mOnTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing and padding are dp converted once to whole pixels, at construction.
        horizontalSpacing = dp(8);
        verticalSpacing = dp(4);
        horizontalPadding = dp(12);
        verticalPadding = dp(3);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        // A null list leaves the group empty.
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(Color.DKGRAY);
            tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(12));
            background.setStroke(dp(1), Color.LTGRAY);
            tagView.setBackground(background);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setTags.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, no row ever wraps.
        final int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Chips are measured no wider than the given width and at their natural height.
        measureChildren(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Wrap rule, e.g. maxWidth 200, spacing 8 and chips of 90, 90 and 50: the row grows to
            // 90, then 188, and 188 + 8 + 50 = 246 passes 200, so the 50 starts a second row. A
            // chip alone on a row never wraps, even when it is wider than maxWidth.
            if (rowWidth > 0 && rowWidth + horizontalSpacing + childWidth > maxWidth) {
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            if (rowWidth == 0) {
                rows++;
                rowWidth = childWidth;
            } else {
                rowWidth += horizontalSpacing + childWidth;
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row's height is added here, because a row is closed only when the next chip
        // wraps.
        if (rows > 0) {
            height += rowHeight;
        }
        // An exact width is kept; otherwise the width is the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        final int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();
        // x counts from the left padding and already includes the spacing after the previous chip.
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // This is the same rule as in onMeasure: x here equals rowWidth + horizontalSpacing
            // there.
            if (x > 0 && parentLeft + x + width > parentRight) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // In RTL the same offset is taken from the right edge, so the first chip of each row
            // sits at the right.
            int left = rtl ? parentRight - x - width : parentLeft + x;
            child.layout(left, y, left + width, y + height);
            x += width + horizontalSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}

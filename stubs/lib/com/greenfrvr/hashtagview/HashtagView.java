// Stand-in for hashtag-view (com.greenfrvr.hashtagview), which no registry serves: a view that keeps a
// list of items, shows each as a tag (its text made by the DataTransform) in rows that wrap, and tells
// its listeners which item was clicked. In dynamic mode items can be added and removed one by one.
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HashtagView extends ViewGroup {

    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public interface TagsClickListener {
        void onItemClicked(Object item);
    }

    private final List<Object> items = new ArrayList<>();
    private final List<TagsClickListener> clickListeners = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private DataTransform transform;
    private boolean dynamicMode;
    private final int spacing;

    public HashtagView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet reaches only the ViewGroup constructor, and this stub reads none of its own
     * XML attributes, unlike hashtag-view, which takes tag and row styling from them; here the
     * spacing is always 4dp and each tag gets the fixed rounded outline built in createTag.
     */
    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(4);
    }

    public void setDynamicMode(boolean dynamic) {
        this.dynamicMode = dynamic;
    }

    public <T> void setData(List<T> list, DataTransform<T> transform) {
        this.transform = transform;
        items.clear();
        removeAllViews();
        for (T item : list) {
            items.add(item);
            addView(createTag(item));
        }
    }

    public <T> boolean addItem(T item) {
        if (!dynamicMode || transform == null) {
            return false;
        }
        items.add(item);
        addView(createTag(item));
        return true;
    }

    public <T> boolean removeItem(T item) {
        int index = items.indexOf(item);
        if (!dynamicMode || index < 0) {
            return false;
        }
        items.remove(index);
        removeViewAt(index);
        return true;
    }

    public void addOnTagClickListener(TagsClickListener listener) {
        clickListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    private View createTag(final Object item) {
        TextView tag = new TextView(getContext());
        tag.setText(transform.prepare(item));
        tag.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setStroke(dp(1), tag.getCurrentTextColor());
        tag.setBackground(background);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TagsClickListener listener : new ArrayList<>(clickListeners)) {
                    listener.onItemClicked(item);
                }
            }
        });
        return tag;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth() + spacing;
            if (!unbounded && rowWidth > 0 && rowWidth + w > maxWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + spacing);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = rtl ? width - getPaddingRight() - x - w : getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h + spacing);
        }
    }
}

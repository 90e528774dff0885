package com.norbevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shrinks either the width or the height so that the content area, without
 * padding, matches aspectRatio (width / height).
 */
public final class AspectFrameLayout extends FrameLayout {
    public static final String LOG_TAG = "AFL";

    /**
     * Only positive values change the measurement; -1 and 0 leave the specs untouched.
     */
    public double aspectRatio = -1;

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (aspectRatio > 0) {
            int initialWidth = MeasureSpec.getSize(widthSpec);
            int initialHeight = MeasureSpec.getSize(heightSpec);

            // Get padding.
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            // Subtract padding: we only want to adjust the content size. We'll add the padding back in
            // at the end.
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            double viewAspectRatio = (double) initialWidth / initialHeight;
            // For example, a target of 16/9 in a 1000x1000 content area gives a difference of
            // about 0.78, so the height becomes 562.
            double aspectDifference = aspectRatio / viewAspectRatio - 1;

            // Within 1% of the target, the incoming specs are passed on unchanged.
            if (!(Math.abs(aspectDifference) < 0.01)) {
                // We need to adjust either the width or the height to match the aspect ratio.
                if (aspectDifference > 0) {
                    // Adjust the height.
                    initialHeight = (int) (initialWidth / aspectRatio);
                } else {
                    // Adjust the width.
                    initialWidth = (int) (initialHeight * aspectRatio);
                }

                // Re-add the padding we stripped out earlier.
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;

                // Re-generate MeasureSpecs with the newly-modified values.
                widthSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Constructor for inflating from XML.
     */
    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context) {
        super(context);
    }

    /**
     * Negative ratios are rejected; zero is accepted and turns the adjustment off. A layout pass
     * is requested only when the value actually changes.
     */
    public void setAspectRatio(double ratio) {
        if (ratio < 0) {
            throw new IllegalArgumentException();
        }
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }
}

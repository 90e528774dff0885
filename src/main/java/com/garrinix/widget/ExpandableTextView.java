/*
 * Shows text that is collapsed to three lines when it is long, with a small "more" button at the
 * bottom that expands it with an animation. setText registers this view as a one-time layout
 * listener on the inner TextView. After the next layout, onGlobalLayout reads the real line count
 * and decides whether to collapse. The button's click handler then animates maxLines up to the
 * stored line count. The flags truncated and expanded, and the field lineCount, link these three
 * steps.
 */
package com.garrinix.widget;

import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garrinix.R;
import com.garrinix.util.DeviceInfo;

public class ExpandableTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Visible lines when collapsed. Text is collapsed only if it has more than twice this many
     * lines.
     */
    public static final int COLLAPSED_LINES = 3;

    /**
     * Set by onGlobalLayout; the click handler expands only when this is true.
     */
    public boolean truncated;

    /* ui */
    public TextView textView;
    public Button moreButton;

    /**
     * Line count measured after layout, used as the target maxLines of the expand animation.
     */
    public int lineCount;
    /**
     * Button height in pixels; half of it is added as bottom padding so collapsed text does not
     * run under the button.
     */
    public int buttonHeight;
    public int padding;

    public boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        // buttonHeight and padding must be set before initViews, which reads both.
        this.expanded = false;
        this.buttonHeight = DeviceInfo.dp(36.0F);
        this.padding = DeviceInfo.dp(10.0F);
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.expanded = false;
        this.buttonHeight = DeviceInfo.dp(36.0F);
        this.padding = DeviceInfo.dp(10.0F);
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.expanded = false;
        this.buttonHeight = DeviceInfo.dp(36.0F);
        this.padding = DeviceInfo.dp(10.0F);
        initViews();
    }

    private void initViews() {
        // Init textView
        textView = new TextView(getContext());
        // Keeps the normal line spacing and multiplies it by 1.3.
        textView.setLineSpacing(0, 1.3f);
        textView.setGravity(Gravity.RIGHT);
        textView.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(textView, params);

        // Init more button
        moreButton = new Button(getContext());
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        moreButton.setGravity(Gravity.CENTER);
        moreButton.setTextColor(0xFF666666);
        moreButton.setText(getContext().getString(R.string.more));
        moreButton.setClickable(true);
        moreButton.setPadding(1, moreButton.getPaddingTop(), 1, moreButton.getPaddingBottom());
        // Hidden until onGlobalLayout finds the text long enough to collapse.
        moreButton.setVisibility(GONE);

        params = new FrameLayout.LayoutParams(DeviceInfo.dp(50.0F), buttonHeight, Gravity.BOTTOM);
        // This margin is in raw pixels, not dp.
        params.setMargins(10, 0, 0, 0);
        moreButton.setLayoutParams(params);

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap after expanding, or a tap while the text was not collapsed, does
                // nothing.
                if (expanded || !truncated)
                    return;

                // Animates the TextView's maxLines property up to the full line count over 350 ms,
                // so the text grows line by line.
                ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", lineCount);
                animation.setDuration(350).addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the extra bottom padding that was reserved for the button.
                        textView.setPadding(padding, padding, padding, padding);
                        expanded = true;
                        moreButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });

                animation.start();
            }
        });
        addView(moreButton);

    }

    public void setText(Spanned text) {
        // The listener must be added before the text changes, so the next layout pass reports the
        // line count for the new text.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        try {
            // Only this overload makes web addresses and email addresses clickable links.
            textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String text) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        try {
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGlobalLayout() {
        lineCount = textView.getLineCount();
        // With COLLAPSED_LINES at 3: text of 6 lines or fewer stays in full, and text of 7 lines
        // or more is cut to 3 lines and shows the button.
        if (lineCount > COLLAPSED_LINES * 2) {
            textView.setLines(COLLAPSED_LINES);
            textView.setPadding(padding, padding, padding, buttonHeight / 2 + padding);
            moreButton.setVisibility(View.VISIBLE);
            truncated = true;
        } else {
            truncated = false;
        }

        // removeOnGlobalLayoutListener exists only from API 16; older versions use the older
        // method name. Removing the listener makes the check run only once per setText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}

/*
 * Layout that wraps a ViewPager and a page indicator, both found by id after inflation, and cycles
 * through the pages automatically. With more than one page it starts on the last page and steps
 * one page back every 7000 ms, wrapping from the first page to the last. With three pages it shows
 * 2, 1, 0, 2 and so on. The task is cancelled on detach and restarted on attach if the adapter
 * still has more than one page.
 */
package com.garrinix.widget;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garrinix.R;
import com.garrinix.model.server.AdvertiseItem;

public class ImageSlider extends RelativeLayout {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Handler handler = new Handler();
    /**
     * Reposts itself after each step, so one posting keeps the cycle running until removeCallbacks
     * cancels it.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, true);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
            handler.postDelayed(autoScrollTask, 7000);
        }
    };

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    /**
     * Relies on onFinishInflate having found the pager and indicator, so call it only on an
     * inflated slider.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter.getCount() > 1) {
            indicator.setViewPager(viewPager);
            viewPager.setCurrentItem(adapter.getCount() - 1);
            handler.postDelayed(autoScrollTask, 7000);
        } else {
            // A single page, or none, gets no indicator and no auto-scroll.
            indicator.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a reattach from queuing a second task next to one that is still
        // pending.
        handler.removeCallbacks(autoScrollTask);
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(autoScrollTask, 7000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    public interface OnSliderItemClickListener {
        void onItemClick(AdvertiseItem slideImage);
    }
}

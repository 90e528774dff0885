package com.garrinix.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator bound to a ViewPager, reacting to its page change callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

	public void setViewPager(ViewPager view);

	/**
	 * initialPosition selects the page shown first.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	/**
	 * Set a page change listener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that its data has changed.
	 */
	public void notifyDataSetChanged();

}

/*
 * Builds TabLayout tabs whose icons are tinted with the layout's tab text colors, and links the
 * layout and a ViewPager in both directions. setupWithViewPager registers a page-change listener
 * on the pager, fills the tabs through setTabsFromPagerAdapter, then registers a tab-selected
 * listener on the layout. If the pager's adapter implements IconPagerAdapter, one icon-only tab is
 * added per page, with the page title as its content description. Otherwise TabLayout's own
 * setupWithViewPager does the work.
 */
package com.norbevex.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutHelper {
    /**
     * Loads the drawable through ResourcesCompat with no theme and wraps it so tinting also works
     * on older platforms. It is tinted with the ColorStateList used for tab text, so icons follow
     * the same selected and unselected color states.
     */
    public static Drawable getTabIcon(TabLayout tabLayout, int iconResId) {
        ColorStateList tabIconColor = tabLayout.getTabTextColors();
        Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(tabLayout.getResources(), iconResId, null));
        DrawableCompat.setTintList(drawable, tabIconColor);
        return drawable;
    }


    public static void setTabsFromPagerAdapter(final TabLayout tabLayout, final ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();

        // A null adapter also fails the instanceof check and falls back to the stock setup.
        if (!(pagerAdapter instanceof IconPagerAdapter)) {
            tabLayout.setupWithViewPager(viewPager);
            return;
        }

        ColorStateList tabTextColors = tabLayout.getTabTextColors();

        // Tabs are appended in adapter order, so tab i corresponds to page i.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {


            @DrawableRes int pageTitleIconRes = ((IconPagerAdapter) pagerAdapter).getPageTitleIconRes(i);

            //noinspection ConstantConditions
            Drawable start = ContextCompat.getDrawable(tabLayout.getContext(), pageTitleIconRes);
            // Bounds are set to the intrinsic size before wrapping so the icon has a drawing area;
            // the wrapped drawable is the one that gets tinted.
            start.setBounds(0, 0, start.getIntrinsicWidth(), start.getIntrinsicHeight());
            Drawable icon = DrawableCompat.wrap(start);

            DrawableCompat.setTintList(icon, tabTextColors);
            tabLayout.addTab(tabLayout.newTab().setIcon(icon).setContentDescription(pagerAdapter.getPageTitle(i)));
        }
    }

    public static void setupWithViewPager(final TabLayout tabLayout, ViewPager viewPager) {
        // The page listener is added first so pager swipes move the tab indicator; then the tabs
        // are built, and the tab listener makes taps select the matching page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        setTabsFromPagerAdapter(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Adapters implement this to give one icon resource per page position; setTabsFromPagerAdapter
     * asks for every index from 0 to getCount minus one.
     */
    public interface IconPagerAdapter {

        @DrawableRes
        int getPageTitleIconRes(int position);

        @Nullable
        Drawable getPageTitleIconDrawable(int position);
    }
}

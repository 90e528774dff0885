/*
 * Hosts the main screen: a four-tab ViewPager of downloads, followed videos, home and categories.
 * Each tab is selected by a fixed index shared by the adapter, intent handling and page selection.
 * An incoming URI's host picks the opening tab. Selecting a tab logs an app view, switches the
 * toolbar mode and title, and for followed videos may reload the list or request contact access.
 */
package com.norbevex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.app.fragment.CategoryListFragment;
import com.norbevex.app.fragment.VideoListFragment;
import com.norbevex.controller.adapter.ContactsManager;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.norbevex.utils.Utils;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.DownloadsFragment;
import com.garrinix.widget.PagerTabBar;
import com.garrinix.widget.toolbar.SabaToolbar;

public class HomeActivity extends NavigationDrawerActivity implements ViewPager.OnPageChangeListener {

    /**
     * These indices must stay distinct and within 0 to 3, because MainPagerAdapter.getCount
     * returns 4 and every switch in this class compares against them.
     */
    public final int homeTabIndex = 2;
    public final int categoriesTabIndex = 3;
    public final int downloadsTabIndex = 0;
    public final int followedVideosTabIndex = 1;
    public ViewPager viewPager;

    @Override
    public void handleIntent(boolean fromNotification) {
        super.handleIntent(fromNotification);
        Uri data = getIntent().getData();
        if (data != null) {
            // The URI host, not the path, chooses the tab. For example, a URI whose host is
            // "categories" selects index 3. An unrecognised host leaves the pager where it is.
            String pathSegments = data.getHost();
            if (pathSegments != null) {
                if (pathSegments.equals("home"))
                    viewPager.setCurrentItem(homeTabIndex);
                else if (pathSegments.equals("categories"))
                    viewPager.setCurrentItem(categoriesTabIndex);
                else if (pathSegments.equals("videobyfollow"))
                    viewPager.setCurrentItem(followedVideosTabIndex);
                else if (pathSegments.equals("downloads"))
                    viewPager.setCurrentItem(downloadsTabIndex);
            }
        } else
            viewPager.setCurrentItem(homeTabIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        viewPager = (ViewPager) findViewById(R.id.pager);
        PagerTabBar tabs = (PagerTabBar) findViewById(R.id.tabBar);
        tabs.setShouldExpand(true);

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mainPagerAdapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.white));
        tabs.setDividerColor(Color.TRANSPARENT);

        // Only on a fresh start, so a recreated activity keeps the tab position it restored
        // instead of being reset by the intent.
        if (savedInstanceState == null)
            handleIntent(false);

        Utils.registerDevice(getApplicationContext());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (position == homeTabIndex) {
            SabaApp.getInstance().getAppTracker().trackAppView("HOME");

            getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.LOGO);

        } else if (position == followedVideosTabIndex) {
            SabaApp.getInstance().getAppTracker().trackAppView("FOLLOWER_VIDEOS");

            getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.NAV_SLIDER);
            getToolbar().setTitle(getString(R.string.followed_videos));

            VideoListFragment followedVideosFragment;
            try {
                // The tag follows the pattern FragmentPagerAdapter uses for its fragments, pager
                // id plus position. A missing fragment or failed cast throws and is silently
                // ignored. The list reloads only if it currently shows the login prompt.
                followedVideosFragment = (VideoListFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
                if (followedVideosFragment.isLoginShowed())
                    followedVideosFragment.loadData();


            } catch (Exception ignored) {
            }

            if (User.IsSignedIn()) {
                SharedPreferences pref = SabaApp.getInstance()
                        .getSharedPreferences("saba_pref",
                                Context.MODE_PRIVATE);
                // Contact access is requested only when both stored values are still at their
                // defaults: the tab counter is 0 and the access flag is false.
                int mobileContactAccessTab = pref.getInt(
                        AparatIntent.MOBILE_CONTACT_ACCESS_TAB, 0);
                boolean isMobileContactAccess = pref.getBoolean(
                        AparatIntent.MOBILE_CONTACT_ACCESS, false);
                if (mobileContactAccessTab == 0
                        && !isMobileContactAccess)
                    ContactsManager.getContactAccess(this);
            }

        } else if (position == downloadsTabIndex) {
            SabaApp.getInstance().getAppTracker().trackAppView("DOWNLOADS");
            getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.NAV_SLIDER);
            getToolbar().setTitle(getString(R.string.manage_downloads));
        } else if (position == categoriesTabIndex) {
            SabaApp.getInstance().getAppTracker().trackAppView("CATEGORIES");
            getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.NAV_SLIDER);
            getToolbar().setTitle(getString(R.string.categories));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        super.onNavigationDrawerItemSelected(position);
        if (position == R.id.home)
            viewPager.setCurrentItem(homeTabIndex);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (User.IsSignedIn())
            ContactsManager.transfer();
    }

    public class MainPagerAdapter extends FragmentPagerAdapter implements PagerTabBar.IconTabProvider {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates tab fragments by index. The followed-videos list is a VideoListFragment with the
         * VIDEO_BY_FOLLOW ordinal under the "ERT" key. Positions outside 0 to 3 return null, which
         * getCount prevents.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == homeTabIndex)
                fragment = new VideoListFragment();
            else if (position == followedVideosTabIndex) {
                fragment = new VideoListFragment();
                Bundle args = new Bundle();
                args.putInt("ERT",
                        RequestType.VIDEO_BY_FOLLOW.ordinal());
                fragment.setArguments(args);
            } else if (position == categoriesTabIndex) {
                fragment = new CategoryListFragment();
            } else if (position == downloadsTabIndex) {
                fragment = new DownloadsFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because PagerTabBar draws icons from getPageIconResId instead.
            return "";
        }

        @Override
        public int getPageIconResId(int position) {
            if (position == homeTabIndex)
                return R.drawable.ic_tab_home_selector;
            else if (position == categoriesTabIndex)
                return R.drawable.ic_tab_categories_selector;
            else if (position == downloadsTabIndex)
                return R.drawable.ic_tab_downloads_selector;
            else if (position == followedVideosTabIndex)
                return R.drawable.ic_tab_followers_videos_selector;

            // 0 is returned only for an index matching no tab constant.
            return 0;
        }
    }


}

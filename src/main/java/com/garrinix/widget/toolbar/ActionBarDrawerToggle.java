package com.garrinix.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 *
 * {@link SabaToolbar} version of ActionBarDrawerToggle.
 * Listens for drawer open and close and updates the indicator and description through a {@link Delegate}.
 *
 * @see androidx.drawerlayout.widget.DrawerLayout.DrawerListener
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * While true, navigation clicks toggle the drawer and drawer events update the description;
     * while false, clicks go to toolbarNavigationClickListener.
     */
    public boolean drawerIndicatorEnabled = true;
    public final DrawerLayout drawerLayout;
    public final int openDrawerContentDescRes;
    public final int closeDrawerContentDescRes;
    /**
     * Either the built-in arrow or the drawable passed to the generic constructor. It is cast to
     * Drawable whenever it is shown as the navigation icon.
     */
    public DrawerToggle drawerToggle;
    public boolean hasCustomUpIndicator;
    public Drawable homeAsUpIndicator;
    private Drawable themeUpIndicator;
    public final Delegate delegate;
    public View.OnClickListener toolbarNavigationClickListener;

    /**
     * Class should implement if it provides a method {@link #getDrawerToggleDelegate()}.
     */
    public interface DelegateProvider {
        @Nullable
        Delegate getDrawerToggleDelegate();
    }

    /**
     * Routes indicator changes to a SabaToolbar. The "theme" up indicator is whatever the
     * navigation button currently shows.
     */
    public static class ToolbarCompatDelegate implements Delegate {

        public final SabaToolbar toolbar;

        public ToolbarCompatDelegate(SabaToolbar toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return toolbar.getHomeIndicator();
        }

        @Override
        public Context getActionBarThemedContext() {
            return toolbar.getContext();
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, @StringRes int contentDescription) {
            toolbar.setNavigationIcon(upDrawable);
        }

        @Override
        public void setActionBarDescription(@StringRes int contentDescription) {
        }

    }

    /**
     * Position runs from 0 (drawer closed) to 1 (drawer open).
     */
    public interface DrawerToggle {
        void setPosition(float position);
        float getPosition();
        void setColor(int color);
    }

    public static class DrawerArrowDrawableToggle extends DrawerArrowDrawable implements DrawerToggle {

        public final Activity activity;

        public DrawerArrowDrawableToggle(Activity activity, Context themedContext) {
            super(themedContext);
            this.activity = activity;
        }

        @Override
        public void setPosition(float position) {
            // The direction flag changes only at the exact endpoints. Mid-slide positions keep the
            // last endpoint's flag, so the arrow spins back the way it came.
            if (position == 1f) {
                setFlipped(true);
            } else if (position == 0f) {
                setFlipped(false);
            }
            setProgress(position);
        }

        @Override
        public float getPosition() {
            return getProgress();
        }

        @Override
        public boolean isLayoutRtl() {
            // Always reported as right-to-left, so the drawing always uses the right-to-left
            // rotation range.
            return true;
        }

        @Override
        public void setColor(int color) {
            super.setColor(color);
        }
    }

    public interface Delegate {
        Context getActionBarThemedContext();

        Drawable getThemeUpIndicator();

        void setActionBarUpIndicator(Drawable upDrawable, @StringRes int contentDescRes);

        void setActionBarDescription(@StringRes int contentDescRes);
    }

    public interface TmpDelegateProvider {
        @Nullable
        Delegate getTmpDelegate();
    }

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, SabaToolbar toolbar,
                                 @StringRes int openDrawerContentDescRes,
                                 @StringRes int closeDrawerContentDescRes, int mToolbarColor) {
        this(activity, toolbar, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes , mToolbarColor);
    }

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, @StringRes int openDrawerContentDescRes,
                                 @StringRes int closeDrawerContentDescRes , final int mToolbarColor) {
        this(activity, null, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes , mToolbarColor);
    }

    public <T extends Drawable & DrawerToggle> ActionBarDrawerToggle(Activity activity, SabaToolbar toolbar, DrawerLayout drawerLayout,
                                                                 T slideDrawable, @StringRes int openDrawerContentDescRes,
                                                                 @StringRes int closeDrawerContentDescRes , final int mToolbarColor) {
        // The delegate must exist before the click listener, the arrow's themed context and
        // getThemeUpIndicator are used below.
        delegate = new ToolbarCompatDelegate(toolbar);
        // This replaces the toolbar itself as the navigation button's listener, so
        // SabaToolbar.onClick no longer receives navigation clicks.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so either can change after construction.
                if (drawerIndicatorEnabled) {
                    toggleDrawer();
                } else if (toolbarNavigationClickListener != null) {
                    toolbarNavigationClickListener.onClick(v);
                }
            }
        });
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;

        // Only the built-in arrow gets mToolbarColor; a supplied drawable keeps its own color.
        if (slideDrawable == null) {
            drawerToggle = new DrawerArrowDrawableToggle( activity, delegate.getActionBarThemedContext() );
            drawerToggle.setColor(mToolbarColor);
        } else {
            drawerToggle = (DrawerToggle) slideDrawable;
        }
        // This captures the navigation button's drawable as it is before any setUpIndicator call.
        homeAsUpIndicator = getThemeUpIndicator();
        themeUpIndicator = homeAsUpIndicator;
    }



    private void toggleDrawer() {
        // Opens or closes the drawer on the right edge.
        if (drawerLayout.isDrawerVisible( Gravity.RIGHT )) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    public View.OnClickListener getToolbarNavigationClickListener() {
        return toolbarNavigationClickListener;
    }

    /**
     * Returns true if the drawer indicator is enabled and false otherwise.
     * The default value is {@code true}.
     *
     * @return true if the drawer indicator is enabled, false otherwise
     *
     * @see #setDrawerIndicatorEnabled(boolean)
     */
    public boolean isDrawerIndicatorEnabled() {
        return drawerIndicatorEnabled;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Reload drawable
        if (!hasCustomUpIndicator && !drawerIndicatorEnabled) {
            homeAsUpIndicator = getThemeUpIndicator();
            themeUpIndicator = homeAsUpIndicator;
        }

        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Setting exactly 0 also resets the arrow's direction flag.
        drawerToggle.setPosition(0);
        if (drawerIndicatorEnabled) {
            setDrawerDescription(openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Setting exactly 1 sets the arrow's direction flag for the return spin.
        drawerToggle.setPosition(1);
        if (drawerIndicatorEnabled) {
            setDrawerDescription(closeDrawerContentDescRes);
        }

    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamps the offset to 0..1, so an overshoot of 1.2 draws as 1.
        drawerToggle.setPosition(Math.min(1f, Math.max(0, slideOffset)));
    }


    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the home item only while the drawer indicator is enabled. A null item returns
        // false.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (drawerIndicatorEnabled) {
                toggleDrawer();
                return true;
            }
        }
        return false;
    }

    /**
     * Enable or disable the drawer indicator. The indicator defaults to enabled.
     *
     * <p>When enabled, the drawer toggle is shown as the navigation icon.
     * If disabled, the home/up indicator is shown instead.</p>
     *
     * @param enable true to enable, false to disable
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        // Setting the current value again does nothing, so the icon is not reset.
        if (enable != drawerIndicatorEnabled) {
            if (enable) {
                setUpIndicator((Drawable) drawerToggle, drawerLayout.isDrawerOpen(GravityCompat.START) ?
                        closeDrawerContentDescRes : openDrawerContentDescRes);
            } else {
                // 0 passes no content description for the up indicator.
                setUpIndicator(homeAsUpIndicator, 0);
            }
            drawerIndicatorEnabled = enable;
        }
    }

    /**
     * Set a drawable to use as a toolbar indicator in place of the default drawer icon
     * while the drawer indicator is disabled. To change the description of the action for
     * accessibility use {@link #setDrawerDescription(int)}.
     *
     * <p>If you pass <code>null</code> to this method, the default theme-supplied drawable
     * will be used.</p>
     *
     * @param indicator A drawable to use for the toggle indicator or null to use the theme's
     *                  default
     */
    public void setHomeAsUpIndicator(Drawable indicator) {
        // Null reverts to the theme-supplied drawable captured from the navigation button.
        if (indicator == null) {
            homeAsUpIndicator = themeUpIndicator;
            hasCustomUpIndicator = false;
        } else {
            homeAsUpIndicator = indicator;
            hasCustomUpIndicator = true;
        }

        // While the drawer indicator is enabled, the new indicator is only stored until it is
        // disabled.
        if (!drawerIndicatorEnabled) {
            setUpIndicator(homeAsUpIndicator, 0);
        }
    }

    public void syncState() {
        // Call this after the drawer's open state is restored, so the arrow and description match
        // the START drawer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerToggle.setPosition(1);
        } else {
            drawerToggle.setPosition( 0 );
        }

        if (drawerIndicatorEnabled) {
            setUpIndicator((Drawable) drawerToggle, drawerLayout.isDrawerOpen(GravityCompat.START) ?
                    closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    /**
     * Sets the listener called on navigation clicks while the drawer indicator is disabled.
     *
     * @param listener Listener to set
     */
    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbarNavigationClickListener = listener;
    }

    /**
     * Passes the content description of the drawer action to the delegate.
     *
     * @param description Resource ID of a content description string
     */
    public void setDrawerDescription(int description) {
        delegate.setActionBarDescription(description);
    }

    /**
     * Set the navigation icon through the delegate.
     *
     * @param drawable Drawable to show
     * @param contentDescRes Resource ID of a content description string
     */
    public void setUpIndicator(Drawable drawable, int contentDescRes) {
        delegate.setActionBarUpIndicator(drawable, contentDescRes);
    }

    /**
     * @return Returns the delegate's current 'Up' indicator drawable.
     */
    public Drawable getThemeUpIndicator() {
        return delegate.getThemeUpIndicator();
    }

    /**
     * @param resId Resource ID of a drawable to use
     *
     * @see #setHomeAsUpIndicator(Drawable)
     */
    public void setHomeAsUpIndicator(int resId) {
        Drawable indicator = null;
        // 0 means no custom drawable, which reverts to the theme indicator.
        if (resId != 0) {
            indicator = drawerLayout.getResources().getDrawable(resId);
        }
        setHomeAsUpIndicator(indicator);
    }
}

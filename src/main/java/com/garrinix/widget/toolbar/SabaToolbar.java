/*
 * Controls a toolbar built from a container view, which is installed as the custom view of the
 * activity's support action bar when one exists. The constructor finds the logo, nav button,
 * title, action container and search view by id. It also routes nav clicks to onClick, which
 * presses back unless the mode is CLOSE. createActionItems builds the action views once, keeps
 * them in actionViews keyed by item, and sends their clicks to actionListener. The per-item
 * setters look their view up in that map. setToolbarMode and setToolbarStyle change only the
 * visibility and images of the child views they name.
 */
package com.garrinix.widget.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.garrinix.R;
import com.garrinix.app.BaseActivity;
import com.garrinix.util.DeviceInfo;

import java.util.HashMap;

/**
 *
 * Implementation of a toolbar shown as the custom view of an Activity's Action Bar
 *
 */
public abstract class SabaToolbar implements View.OnClickListener{


    public ImageView mNavButton;
    public SabaSearchView mSearchView;
    public ToolbarMode toolbarMode;
    public ToolbarStyle toolbarStyle;
    public ToolbarActionListener actionListener;

    public final View container;
    public final LinearLayout actionsContainer;
    /**
     * Filled only by createActionItems and keyed by item. The per-item setters need the item to
     * have been created there, and the ImageView casts need its view to be an ImageView.
     */
    public final HashMap<BaseActionItem, View> actionViews;
    public final BaseActivity activity;
    public TextView titleView;
    public ImageView logoView;

    public abstract int getWhiteLogoResId();

    public SabaToolbar(BaseActivity activity, View container) {
        this.activity = activity;
        this.container = container;

        // The id lookups below search the container itself, so they run whether or not an action
        // bar took it.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setCustomView( this.container );
        }

        logoView = (ImageView) this.container.findViewById( R.id.toolbar_logo );
        mNavButton = (ImageView) this.container.findViewById( R.id.toolbar_nav );
        titleView = (TextView) this.container.findViewById( R.id.toolbar_title );

        actionViews = new HashMap<>();
        actionsContainer = (LinearLayout) this.container.findViewById( R.id.toolbar_actions_container );

        mSearchView = (SabaSearchView) this.container.findViewById( R.id.toolbar_search_container );

        // The toolbar handles nav clicks until setNavigationOnClickListener replaces this
        // listener, as ActionBarDrawerToggle's constructor does.
        mNavButton.setOnClickListener( this );

    }

    public void clearActionItemColorFilter(BaseActionItem item) {
        final ImageView view = (ImageView) actionViews.get( item );
        view.clearColorFilter();
    }

    public void createActionItems(BaseActionItem[] items) {
        // Builds only while the map is empty, so a second call is ignored. A null array does
        // nothing.
        if ((items != null) && (actionViews.isEmpty()) ) {
            for (final BaseActionItem item : items) {
                final View actionView = item.getActionView( activity.getApplicationContext() );
                actionView.setClickable( true );
                // Each view takes its item's action id as its view id.
                actionView.setId( item.getActionId() );
                // actionListener is read at click time, so it may be set after creation but must
                // be set before any action is tapped.
                actionView.setOnClickListener( (View.OnClickListener) (v) -> {
                    actionListener.onToolbarActionClicked( item );
                } );
                actionsContainer.addView( actionView );
                actionViews.put( item, actionView );
            }
        }
    }

    /**
     * Returns the activity, which ToolbarCompatDelegate uses as the themed context for the drawer
     * arrow.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * ActionBarDrawerToggle stores this drawable as the theme's up indicator.
     */
    public Drawable getHomeIndicator() {
        return mNavButton.getDrawable();
    }

    public  ToolbarStyle getToolbarStyle()
    {
        return toolbarStyle;
    }

    public int getVisibility() {
        return container.getVisibility();
    }

    public  ToolbarMode getmToolbarMode()
    {
        return toolbarMode;
    }

    public void hideActionItems(boolean fade) {
        if (fade) {
            // The fade-out is attached to the container before it is hidden. The plain branch
            // hides it with no animation.
            final Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            actionsContainer.setAnimation(fadeOut);
            actionsContainer.setVisibility(View.GONE);
        } else {
            actionsContainer.setVisibility( View.GONE );
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.toolbar_nav ) {
            // Only a CLOSE mode blocks back. A mode that was never set is null, which passes this
            // check.
            if( getmToolbarMode() != ToolbarMode.CLOSE )
            {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.onBackPressed();
                    }
                }
            }
        }
    }

    public void setActionItemColorFilter(BaseActionItem item, @ColorInt int color) {
        final ImageView view = (ImageView) actionViews.get( item );
        // SRC_ATOP tints only the icon's drawn pixels with the color and leaves its transparent
        // areas clear.
        view.setColorFilter( color, PorterDuff.Mode.SRC_ATOP );
    }

    public void setActionItemSelected(BaseActionItem item, @DrawableRes int resid) {
        final ImageView view = (ImageView) actionViews.get( item );
        view.setImageResource( resid );
    }

    public void setActionItemVisible(BaseActionItem item, boolean visible) {
        final View view = (View) actionViews.get( item );
        // GONE rather than INVISIBLE, so a hidden item gives up its space in actionsContainer.
        view.setVisibility( visible ? View.VISIBLE : View.GONE );
    }

    public void setAnimation(Animation animation) {
        // Clearing first drops any animation already attached before the new one is set.
        container.clearAnimation();
        container.setAnimation( animation );
    }

    @TargetApi(value = 16)
    @SuppressWarnings("deprecation")
    public void setBackground(Drawable background) {
        // View.setBackground exists only from API 16, so older levels use the deprecated
        // setBackgroundDrawable.
        if (DeviceInfo.isAPILevelAndUp( 16 )) {
            container.setBackground( background );
        } else {
            container.setBackgroundDrawable( background );
        }

    }

    /**
     * Keeps the RGB of the theme's toolbar_bg color and replaces its alpha with alpha times 255,
     * truncated. For example, alpha 0.5 gives 127.5, truncated to 127.
     */
    public void setBackgroundAlpha(float alpha) {
        final TypedValue typedValue = new TypedValue();
        Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.toolbar_bg, typedValue, true);
        // typedValue.data is taken as a packed ARGB color, so toolbar_bg must resolve to a color
        // value.
        final int color = typedValue.data;

        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color  & 0xFF;
        int internalAlpha = (int) (alpha * 255);

        int alphaColor = Color.argb(internalAlpha, red, green, blue);
        setBackgroundColor(alphaColor);

        // At exactly zero, the computed color is replaced by the transparent background drawable.
        if( alpha == 0 )
            container.setBackgroundResource(R.drawable.toolbar_bg_transparent);
    }

    public void setBackgroundColor(int color) {
        container.setBackgroundColor( color );
    }

    public void setNavigationIcon(Drawable icon) {
        // Shows the button whenever an icon is set, since the drawer toggle sets its indicator
        // through this method.
        mNavButton.setVisibility(View.VISIBLE);
        mNavButton.setImageDrawable(icon);
    }

    public void setNavigationOnClickListener(View.OnClickListener navigationOnClickListener) {
        mNavButton.setOnClickListener(navigationOnClickListener);
    }

    public void setOnToolbarActionListener(ToolbarActionListener actionListener) {
        this.actionListener = actionListener;

    }

    public void setSearchTitle(String term)
    {
        mSearchView.setSearchTerm( term );
    }

    public void setTitle(String title) {
        titleView.setText( title );
    }

    public void setTitle(CharSequence title) {
        titleView.setText( title );

    }

    /**
     * The mode must not be null, because switching on a null enum throws. Each case changes only
     * the views it names and leaves the rest as earlier calls set them. For example, LOGO hides
     * the title but does not touch the nav button, and SEARCH shows the search view without hiding
     * anything.
     */
    public void setToolbarMode(ToolbarMode toolbarMode) {
        this.toolbarMode = toolbarMode;

        switch (toolbarMode) {
            case NAV_SLIDER:
                logoView.setVisibility( View.GONE );
                mNavButton.setVisibility( View.VISIBLE );
                titleView.setVisibility( View.VISIBLE );
                break;
            case BACK:
                logoView.setVisibility( View.GONE );
                mNavButton.setImageResource(R.drawable.ic_action_navigation_arrow_forward_light);
                mNavButton.setVisibility( View.VISIBLE );
                titleView.setVisibility( View.VISIBLE );
                break;
            case LOGO:
                titleView.setVisibility( View.GONE );
                logoView.setVisibility( View.VISIBLE );
                break;

            case SEARCH:
                mSearchView.setVisibility( View.VISIBLE );
                break;
            case CLOSE:
                logoView.setVisibility( View.GONE );
                // CLOSE sets the close icon without changing visibility, and onClick then ignores
                // nav taps.
                mNavButton.setImageResource(R.drawable.ic_action_navigation_close);
                break;
            default:

                break;
        }
    }

    public void setToolbarStyle(ToolbarStyle toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
        // TRANSPARENT_DARK swaps in the subclass's white logo and the transparent background.
        // DEFAULT only records the style, so the logo and background stay as they were.
        if (toolbarStyle == ToolbarStyle.TRANSPARENT_DARK) {
            logoView.setImageResource( getWhiteLogoResId() );

            container.setBackgroundColor(Color.TRANSPARENT);
            container.setBackgroundResource(R.drawable.toolbar_bg_transparent);

        }
        else if (toolbarStyle == ToolbarStyle.DEFAULT) {
        }
    }
    /**
     * Sets the visibility of the toolbar view.
     */
    public void setVisibility(int visibility) {
        container.setVisibility( visibility );
    }

    public void showActionItems(boolean fade) {
        if (fade) {
            // Like hideActionItems, the fade-in is attached to the container before it is shown.
            Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            actionsContainer.setAnimation(fadeIn);
            actionsContainer.setVisibility(View.VISIBLE);
        } else {
            actionsContainer.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Display modes of the toolbar.
     */
    public enum ToolbarMode {
        /**
         * Chosen through setToolbarMode. onClick checks for CLOSE to block back.
         */
        LOGO, NAV_SLIDER, BACK, CLOSE, SEARCH
    }
    /**
     * Chosen through setToolbarStyle. Only TRANSPARENT_DARK changes any view.
     */
    public static enum ToolbarStyle {
        DEFAULT, TRANSPARENT_DARK
    }
}

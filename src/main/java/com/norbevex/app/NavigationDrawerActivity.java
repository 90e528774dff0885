/*
 * Base class for screens that have a navigation drawer, a search action and drawer items that open
 * other screens. Its setContentView override finds the drawer fragment, sets it up with
 * drawer_layout and the toolbar, and starts update checking, so subclasses must call it with a
 * layout that contains those views before the drawer is used. Back closes an open drawer first.
 * Otherwise it finishes the activity when one fragment back-stack entry remains, and in other
 * cases it falls back to the default. Update checking started in setContentView is disposed in
 * onStop.
 */
package com.norbevex.app;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.app.fragment.NavigationDrawerFragment;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.norbevex.widget.toolbar.ActionItem;
import com.garrinix.app.fragment.BaseNavigationDrawer;
import com.garrinix.network.UpdateManager;
import com.garrinix.widget.toolbar.BaseActionItem;

public abstract class NavigationDrawerActivity extends ToolbarActivity implements
        BaseNavigationDrawer.NavigationDrawerCallbacks {

    public NavigationDrawerFragment mNavigationDrawer;

    @Override
    public void onBackPressed() {
        if (mNavigationDrawer.isDrawerOpen()) {
            mNavigationDrawer.closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one before handleIntent(true) runs, so getIntent()
        // there returns the new intent.
        setIntent(intent);
        handleIntent(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The drawer is set only once setContentView has run, hence the null check before
        // refreshing profile info.
        if (mNavigationDrawer != null) {
            mNavigationDrawer.updateUserProfileInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UpdateManager.dispose();
    }

    @Override
    public BaseActionItem[] onCreateToolbar() {
        return new ActionItem[]{ActionItem.ACTION_SEARCH};
    }

    @Override
    public void onToolbarActionClicked(BaseActionItem actionItem) {
        // Search opens with a fast fade in place of the default transition.
        if (actionItem.equals(ActionItem.ACTION_SEARCH)) {
            startActivity(AparatIntent.createSearchIntent());
            overridePendingTransition(R.anim.fast_fade_in,
                    R.anim.fast_fade_out);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int item) {
        Intent intent = null;
        switch (item) {
            case R.id.about:
                intent = AparatIntent.createAboutIntent();
                break;
            case R.id.home:
                intent = AparatIntent.createHomeIntent();
                break;
            case R.id.newest:
                intent = AparatIntent.createNewVideosIntent();
                break;
            case R.id.most_visited:
                intent = AparatIntent.createMostVisitedIntent();
                break;
            case R.id.categories:
                intent = AparatIntent.createCategoriesIntent();
                break;
            // The account item opens the profile for a signed-in user and the login screen for
            // anyone else.
            case R.id.account:
                if (User.IsSignedIn()) {
                    intent = AparatIntent.createUserProfileIntent();
                } else {
                    intent = AparatIntent.createLoginIntent();
                }
                break;
            case R.id.tvChannels:
                intent = AparatIntent.createLiveTVIntent();
                break;
            case R.id.manage_downloads:
                intent = AparatIntent.createDownloadsIntent();
                break;
        }

        // Ids without a case leave the intent null, and then nothing is started.
        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The fragment is looked up right after inflation, so the layout passed in must contain
        // R.id.navigation_drawer, or setUp below fails.
        mNavigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        mNavigationDrawer.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                getToolbar(),
                -570425345);

        UpdateManager.init(this, RequestType.CHECK_UPDATE);

    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onNavigationDrawerClosed() {
    }

    @Override
    public void onNavigationDrawerOpened() {
    }

}

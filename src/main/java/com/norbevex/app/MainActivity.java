/*
 * Hosts the main screen inside a navigation drawer and turns deep-link URIs into fragments.
 * handleIntent reads the current intent's data. A known host picks a fragment and builds its
 * argument bundle, and an intent with no data selects the home drawer item. The launch intent is
 * shown without adding to the back stack, while each intent delivered through onNewIntent is
 * pushed so that back returns to the previous screen. The toolbar offers search, plus a QR scan
 * action when a preference enables it.
 */
package com.norbevex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.app.fragment.AboutFragment;
import com.norbevex.app.fragment.CategoryListFragment;
import com.norbevex.app.fragment.LiveTVListFragment;
import com.norbevex.app.fragment.PageFragment;
import com.norbevex.app.fragment.ProfileFragment;
import com.norbevex.app.fragment.VideoListFragment;
import com.norbevex.network.RequestType;
import com.norbevex.widget.toolbar.ActionItem;
import com.garrinix.app.fragment.BaseNavigationDrawer;
import com.garrinix.network.UpdateManager;
import com.garrinix.widget.toolbar.BaseActionItem;

public class MainActivity extends NavigationDrawerActivity
        implements BaseNavigationDrawer.NavigationDrawerCallbacks {

    /**
     * Toolbar items come from getActionItems, so the QR preference is read again on each call.
     */
    @Override
    public BaseActionItem[] getToolbarActionItems() {
        return this.getActionItems();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // The intent is handled only on a fresh start and is skipped after recreation, when
        // savedInstanceState is non-null.
        if (savedInstanceState == null) {
            this.handleIntent(false);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside handleIntent return this new intent rather than the one
        // that started the activity.
        this.setIntent(intent);
        boolean addToBackStack = true;
        this.handleIntent(addToBackStack);
    }

    @Override
    protected void handleIntent(boolean addToBackStack) {
        super.handleIntent(addToBackStack);
        // Each host maps to a fragment. ERT carries a RequestType ordinal, SVT a title and ERP a
        // query value, e.g. categoryVideos?id=5&title=News gives ERT=CATEGORY_VIDEOS.ordinal(),
        // ERP "5" and SVT "News".
        final Uri data = this.getIntent().getData();
        if (data != null) {
            final String host = data.getHost();
            // A null or unrecognised host adds nothing beyond what super.handleIntent did.
            if (host != null) {
                if (host.equals("mostVisited")) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("ERT", RequestType.MOST_VISITED_VIDEOS.ordinal());
                    bundle.putString("SVT", this.getString(R.string.most_visited));
                    showFragment(new VideoListFragment(), bundle, addToBackStack);

                    } else if (host.equals("newVideos")) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("ERT", RequestType.LAST_VIDEOS.ordinal());
                        bundle.putString("SVT", this.getString(R.string.newest));
                        showFragment(new VideoListFragment(), bundle, addToBackStack);

                    } else if (host.equals("categories")) {
                    showFragment(new CategoryListFragment(), null, addToBackStack);

                    } else if (host.equals("liveTV")) {
                    showFragment(new LiveTVListFragment(), null, addToBackStack);
                    } else if (host.equals("categoryVideos")) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("ERT", RequestType.CATEGORY_VIDEOS.ordinal());
                        bundle.putString("ERP", data.getQueryParameter("id"));
                        bundle.putString("SVT", data.getQueryParameter("title"));
                        showFragment(new VideoListFragment(), bundle, addToBackStack);

                        } else if (host.equals("profile")) {
                            // profile takes its ERP from the name query parameter and opens
                            // ProfileFragment with USER_VIDEOS.
                            final Bundle bundle = new Bundle();

                            bundle.putInt("ERT", RequestType.USER_VIDEOS.ordinal());
                            bundle.putString("ERP", data.getQueryParameter("name"));
                            bundle.putString("SVT", data.getQueryParameter("title"));

                            showFragment(new ProfileFragment(), bundle, addToBackStack);

                    } else if (host.equals("about")) {
                    showFragment(new AboutFragment(), null, addToBackStack);

                    } else if (host.equals("page")) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("ERP", data.getQueryParameter("id"));
                            showFragment(new PageFragment(), bundle, addToBackStack);
                    }
            }
        } else {
            // Without a URI, the home drawer item is selected.
            this.selectItem(R.id.home);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The update manager is released on every stop, not only when the activity finishes.
        UpdateManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; with a single back-stack entry the activity finishes
        // instead of popping that entry.
        if (this.navigationDrawer.isDrawerOpen()) {
            this.navigationDrawer.closeDrawer();
        } else if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called upon clicking action items in the toolbar
     *
     * @param item the action item clicked
     */
    @Override
    public void onActionItemClicked(final BaseActionItem item) {
        if (item.equals(ActionItem.ACTION_SEARCH)) {
            this.startActivity(AparatIntent.createSearchIntent());
            this.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
        }
    }

    /**
     * The qra preference, false when unset, adds the QR scan action after search.
     */
    public ActionItem[] getActionItems() {
        final boolean QRPlugin = AparatApp.getInstance()
                .getPreferences()
                .getBoolean("qra", false);
        final ActionItem[] actions = QRPlugin ? new ActionItem[]{
            ActionItem.ACTION_SEARCH,
            ActionItem.ACTION_QR_SCAN
        } : new ActionItem[]{
            ActionItem.ACTION_SEARCH
        };

        return actions;
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result from a child activity refreshes the drawer by calling its onResume.
        if (resultCode == RESULT_OK) {
            this.navigationDrawer.onResume();
        }
    }
}

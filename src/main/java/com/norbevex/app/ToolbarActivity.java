/*
 * Base activity that wraps the layout's toolbar view in a Toolbar whenever content is set, and
 * fills its action items on each start from the subclass's onCreateToolbar. Subclasses must call
 * setContentView before getToolbar, which otherwise returns null, and before onStart, which calls
 * into the toolbar. It also swaps fragments into content_frame and reports notification clicks.
 */
package com.norbevex.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.network.RequestType;
import com.norbevex.widget.toolbar.Toolbar;
import com.garrinix.app.BaseActivity;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.util.RecentTasksStyler;
import com.garrinix.widget.toolbar.ToolbarActionListener;

public abstract class ToolbarActivity extends BaseActivity implements ToolbarActionListener {
    public Toolbar toolbar;

    /**
     * Replaces whatever fragment sits in content_frame. Null arguments leave the fragment's
     * existing ones untouched, and the unnamed back-stack entry lets Back restore the previous
     * fragment.
     */
    public void commitFragment(Fragment fragment, Bundle arguments, boolean addToBackStack) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * When the starting intent carries a NOTIFICATION_CLICK id, sends a NOTIFICATIONSTAT request
     * with that id and no listener.
     */
    public void handleIntent(final boolean isFromDynamicLink) {
        String id = getIntent().getStringExtra(AparatIntent.NOTIFICATION_CLICK);
        if(id!=null){
            RequestManager<?> requestManager = new RequestManager<>(RequestType.NOTIFICATIONSTAT, id, null);
            NetworkManager.getInstance().addToRequestQueue(requestManager);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        RecentTasksStyler.styleRecentTasksEntry(this, R.color.toolbar_bg, R.mipmap.ic_launcher_whitish);
        // Action items are built again on every start from whatever onCreateToolbar returns.
        toolbar.createActionItems(onCreateToolbar());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar view is looked up in the layout just set, and this activity receives its
        // action clicks.
        toolbar = new Toolbar(this, findViewById(com.norbevex.R.id.toolbar));
        toolbar.setOnToolbarActionListener(this);
    }
}

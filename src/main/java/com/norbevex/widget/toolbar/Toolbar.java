/*
 * Extends SabaToolbar with this app's search handling, navigation behavior and logo. The
 * constructor routes search-bar events to the activity. Closing hides the keyboard and acts as a
 * back press, while a search hides the keyboard and opens a video or user search screen with no
 * transition animation.
 */
package com.norbevex.widget.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.content.AparatIntent;
import com.garrinix.app.BaseActivity;
import com.garrinix.app.SabaApp;
import com.garrinix.widget.toolbar.SabaSearchView;
import com.garrinix.widget.toolbar.SabaToolbar;

public class Toolbar extends SabaToolbar {

    public Activity hostActivity;

    public Toolbar(final BaseActivity activity, View root) {
        super(activity, root);
        mSearchView.setSearchViewListener(new SabaSearchView.SearchViewListener() {
            @Override
            public void onClose() {
                SabaApp.hideKeyboard(activity);
                activity.onBackPressed();
            }

            @Override
            public void onSearch(String textToSearch, boolean isVideo) {
                SabaApp.hideKeyboard(activity);
                if (isVideo) {
                    activity.startActivity(AparatIntent.createVideoSearchIntent(textToSearch));
                } else {
                    activity.startActivity(AparatIntent.createUserSearchIntent(textToSearch));
                }
                activity.overridePendingTransition(0, 0);
            }
        });
        hostActivity = activity;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In CLOSE mode the nav button finishes the activity with RESULT_OK and an intent naming
        // VideoPlayerActivity, after the base handling has run.
        if (getmToolbarMode() == ToolbarMode.CLOSE) {
            switch (v.getId()) {
                case R.id.toolbar_nav:
                    Intent intent = new Intent(hostActivity, VideoPlayerActivity.class);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                    break;
            }
        }
    }

    @Override
    public void setToolbarMode(ToolbarMode toolbarMode) {
        super.setToolbarMode(toolbarMode);
        // Only BACK changes the nav icon here, to a forward arrow, and it does so after the base
        // class has applied the mode. Other modes keep the icon the base class set.
        switch (toolbarMode) {
            case BACK:
                mNavButton.setImageResource(R.drawable.ic_action_arrow_forward_white);
                break;
        }
    }

    @Override
    public int getWhiteLogoResId() {
        return R.drawable.ic_toolbar_logo_white;
    }
}

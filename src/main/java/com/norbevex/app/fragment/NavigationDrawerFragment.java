/*
 * Runs the side navigation drawer. It inflates the drawer layout and routes the eight fixed menu
 * entries to this fragment's click listener, which the base class provides. It shows signed-in or
 * guest details in the header and fetches a server-built advertise menu, whose items open
 * profiles, categories, tag searches, web links or in-app pages. setUp calls the base setUp before
 * loadData, so the menu request goes out once the drawer is wired. The response comes back through
 * onResponse and is passed on to onAdvertiseResponse. onResume refreshes the header, so
 * populateView must have filled the three view fields by then.
 */
package com.norbevex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.BaseNavigationDrawer;
import com.garrinix.model.server.AdvertiseMenuItem;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;
import com.garrinix.widget.toolbar.SabaToolbar;

public class NavigationDrawerFragment extends BaseNavigationDrawer {

    public TextView nameView;
    public ImageView avatarView;
    public TextView emailView;

    @Override
    public void loadData() {
        // Signed-in users send their username and token. Guests send an empty string for both, so
        // the same request works without an account.
        RequestManager advertiseMenuRequestManager = new RequestManager(RequestType.ADVERTISE_MENU, this,
                User.IsSignedIn() ? User.getCurrentUser().getUserName() : "", User.IsSignedIn() ? User.getCurrentUser().getTokan() : "");
        // The request's hash code is recorded with the base class before it is queued, the same
        // pattern the other fragments use for their requests.
        addRequestTag(advertiseMenuRequestManager.hashCode());
        NetworkManager.getInstance().addToRequestQueue(advertiseMenuRequestManager);

    }

    @Override
    public void onAdvertiseItemClick(AdvertiseMenuItem item) {
        Intent intent = null;
        // Types are matched exactly and case-sensitively. Any type other than these five starts
        // nothing.
        if (item.getType().equals("user")) {
            // The item id is passed as both arguments of the profile intent.
            intent = AparatIntent.createProfileIntent(item.getItemid(), item.getItemid());
            startActivity(intent);
        } else if (item.getType().equals("cat")) {
            intent = AparatIntent.createCategoryVideosIntent(item.getItemid(), item.getTitle());
            startActivity(intent);
        } else if (item.getType().equals("tag")) {
            intent = AparatIntent.createVideoSearchIntent(item.getItemid());
            startActivity(intent);
        } else if (item.getType().equals("web")) {
            // For "web" the item id is itself the URI. ACTION_VIEW hands it to whatever app
            // handles that link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getItemid()));
            startActivity(intent);
        } else if (item.getType().equals("page")) {
            intent = AparatIntent.createPageIntent(item.getItemid());
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onResponse(Requestable request, Object response) {
        super.onResponse(request, response);
        // The request is compared by reference with the enum constant. Other request types only
        // reach the base handler above.
        if (request == RequestType.ADVERTISE_MENU) {
            onAdvertiseResponse(response);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserProfileInfo();
    }

    @Override
    public void populateView(View rootView) {
        avatarView = (ImageView) rootView.findViewById(com.norbevex.R.id.avatar);
        nameView = (TextView) rootView.findViewById(R.id.name);
        emailView = (TextView) rootView.findViewById(R.id.email);

        // All eight entries share one listener (this fragment), so the base class tells them apart
        // by view id.
        rootView.findViewById(R.id.home).setOnClickListener(this);
        rootView.findViewById(R.id.categories).setOnClickListener(this);
        rootView.findViewById(R.id.tvChannels).setOnClickListener(this);
        rootView.findViewById(R.id.manage_downloads).setOnClickListener(this);

        rootView.findViewById(R.id.newest).setOnClickListener(this);
        rootView.findViewById(R.id.most_visited).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.account).setOnClickListener(this);

        // The TV channels entry shows only when the "tve" preference is true and the device is at
        // API 17 (JELLY_BEAN_MR1) or above. The preference counts as true when unset. For example,
        // an API 16 device hides the entry even with the preference on.
        SharedPreferences sp = SabaApp.getInstance().getSharedPreferences("saba_pref", Context.MODE_PRIVATE);
        if (sp.getBoolean("tve", true) && DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.JELLY_BEAN_MR1))
            rootView.findViewById(R.id.tvChannels).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.tvChannels).setVisibility(View.GONE);


    }

    @Override
    public void setUp(int fragmentId, DrawerLayout drawerLayout, SabaToolbar toolbar, int navigationDrawerId) {

        // The base setup must finish before loading, so the advertise request starts against a
        // drawer that is already attached.
        super.setUp(fragmentId, drawerLayout, toolbar, navigationDrawerId);
        loadData();

    }

    public void updateUserProfileInfo() {
        // The signed-in check picks between the account's name and big avatar and the guest avatar
        // and labels.
        if (User.IsSignedIn()) {
            nameView.setText(User.getCurrentUser().getName());
            emailView.setText(getString(R.string.view_profile));
            // Glide.with(this) ties the avatar load to this fragment's lifecycle, so the load is
            // dropped if the fragment goes away.
            Glide.with(this).load(User.getCurrentUser().getAvatarBig()).into(avatarView);

        } else {
            avatarView.setImageDrawable(User.getGuestAvatar());
            emailView.setText(getString(R.string.login_to_your_account));
            nameView.setText(R.string.guest_user);
        }
    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }
}

/*
 * Shows a list of users for a request type and an optional search query, both read from the
 * fragment arguments in onCreate. onActivityCreated then calls loadData, which attaches a
 * UserListAdapter to the list, and reports a screen view built from the type and the query.
 * Because the arguments are read in onCreate, requestType and searchQuery are already set when the
 * adapter is built.
 */
package com.norbevex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevex.R;
import com.norbevex.controller.adapter.UserListAdapter;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;
import com.garrinix.network.Requestable;

import java.net.URLEncoder;

public class UserListFragment extends AparatBaseLoaderFragment {
    public RequestType requestType = RequestType.HOME;
    public String searchQuery;

    @Override
    public void loadData() {
        User user = User.getCurrentUser();
        // When no user is signed in, the user name and token are passed as empty strings, so the
        // adapter is still built for guests.
        mListView.setAdapters(new UserListAdapter(getActivity(), requestType, Glide.with(this), searchQuery, user != null ? user.getUserName() : "", user != null ? user.getTokan() : ""), UserListFragment.this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        SabaApp.getInstance().getAppTracker().trackAppView(requestType.toString() + "/" + searchQuery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The argument holds an enum ordinal and values()[i] maps it back; for example,
            // ordinal 0 gives the first declared constant. A missing "ERT" key yields
            // SEARCH_USERS.
            int i = getArguments().getInt("ERT", RequestType.SEARCH_USERS.ordinal());
            requestType = RequestType.values()[i];
            searchQuery = getArguments().getString("ERP");
            // If "ERP" is absent, encode throws on the null query and the empty catch leaves
            // searchQuery null. requestType keeps whatever value was already read.
            searchQuery = URLEncoder.encode(searchQuery, "UTF-8");
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onEmptyData(Requestable requestable) {
        super.onEmptyData(requestable);
        // Only user searches get the search-specific empty text; other types keep the base class
        // message.
        if (requestType == RequestType.SEARCH_USERS) {
            mEmptyView.setText(R.string.empty_search);
        }
    }
}

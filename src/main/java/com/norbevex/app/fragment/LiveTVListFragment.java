/*
 * Shows live TV channels in a grid whose column count comes from the live_tv_columns integer
 * resource and is read again when the configuration changes. loadData builds a LiveTVListAdapter
 * with the current user's name and token, or empty strings when signed out. It registers this
 * fragment as the adapter's listener, attaches the adapter and starts loading. Tapping a cell
 * opens the channel's path as a direct video.
 */
package com.norbevex.app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.LiveTVListAdapter;
import com.norbevex.model.LiveTV;
import com.norbevex.model.User;
import com.norbevex.model.server.LiveTVListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.BaseLoaderFragment;
import com.garrinix.controller.adapter.SabaBaseAdapter;

public class LiveTVListFragment extends BaseLoaderFragment implements AdapterView.OnItemClickListener {


    public LiveTVListFragment() {
        // Required empty public constructor
    }

    @Override
    public void loadData() {

        mGridView.setSelector(R.drawable.list_selector);
        mGridView.setDrawSelectorOnTop(true);
        mGridView.setOnItemClickListener(this);
        // The column count comes from a resource, so different configurations can give different
        // values.
        mGridView.setNumColumns(getResources().getInteger(R.integer.live_tv_columns));
        User currentUser = User.getCurrentUser();
        SabaBaseAdapter<LiveTV, LiveTVListResponse> adapter = new LiveTVListAdapter(getActivity(), Glide.with(this),
                currentUser != null ? currentUser.getUserName() : "", currentUser != null ? currentUser.getTokan() : "");
        // The listener is set before load() is called, so results reach the fragment.
        adapter.setAdapterListener(this);
        mGridView.setAdapter(adapter);
        adapter.load();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.tv_live));
        loadData();


        //track view
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.LIVE_TV.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container,
                false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change handled by the activity keeps this fragment but may select a
        // different live_tv_columns value, so the grid is updated without reloading its data.
        mGridView.setNumColumns(getResources().getInteger(R.integer.live_tv_columns));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid has no header, so the tapped index is used directly as the adapter position.
        LiveTV liveTV = (LiveTV) ((LiveTVListAdapter)mGridView.getAdapter()).getItem(i);
        startActivity(AparatIntent.createDirectVideo(liveTV.getPath()));

    }
}

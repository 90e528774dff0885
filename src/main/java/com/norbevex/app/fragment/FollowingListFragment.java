/*
 * Lists the channels the signed-in user follows. onActivityCreated sets the action bar title and
 * logs a view. The list itself is built in onResume, so each time the screen resumes a new
 * FollowingListAdapter is created from the current user's name and token.
 */
package com.norbevex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norbevex.R;
import com.norbevex.controller.adapter.FollowingListAdapter;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;

public class FollowingListFragment extends AparatBaseLoaderFragment {

    //////////////////////////////////////////////////////////////////////

    @Override
    public void loadData() {

        mListView.setSelector(R.drawable.list_selector);
        mListView.setDrawSelectorOnTop(true);


        // User.getCurrentUser() is used directly, so this screen requires a signed-in user.
        mListView.setAdapters(
                new FollowingListAdapter(getActivity(),
                        Glide.with(this),
                        User.getCurrentUser().getUserName(),
                        User.getCurrentUser().getTokan()), this);


    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.following_Channels));

        //track view
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.PROFILE_BY_FOLLOWED.toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onActivityCreated refreshes the list every time the fragment
        // resumes.
        loadData();
    }

    //////////////////////////////////////////////////////////////////////

}

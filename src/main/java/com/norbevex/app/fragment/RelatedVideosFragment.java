/*
 * Lists videos related to the "SVUI" argument inside VideoPlayerActivity, which supplies its
 * flexible header height. loadData runs from onActivityCreated. It builds a RelatedVideosAdapter
 * with the user's credentials, or empty ones for guests, installs it and registers the adapter's
 * request tags. Configuration changes are passed to the adapter once it exists.
 */
package com.norbevex.app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.features.player.RelatedVideosAdapter;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;

public class RelatedVideosFragment extends FlexibleSpaceFragment {
    public String videoId;
    public RelatedVideosAdapter relatedAdapter;

    @Override
    public int getFlexibleHeaderHeight() {
        // The cast requires the host to be VideoPlayerActivity.
        return ((VideoPlayerActivity) getActivity()).getFlexibleHeaderHeight();
    }

    @Override
    public void loadData() {

        User user = User.getCurrentUser();

        relatedAdapter = new RelatedVideosAdapter(getActivity(), RequestType.RELATED_VIDEOS, Glide.with(this), videoId, user != null ? user.getUserName() : "", user != null ? user.getTokan() : "");

        mListView.setAdapters(relatedAdapter, this);

        // The adapter makes its own requests, so its tags are registered here rather than one tag
        // per request.
        addRequestTags(relatedAdapter.getRequestTags());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until loadData has run, so early configuration changes go only to
        // the base class.
        if (relatedAdapter != null)
            relatedAdapter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getArguments().getString("SVUI");
    }

}

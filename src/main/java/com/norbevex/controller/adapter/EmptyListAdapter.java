package com.norbevex.controller.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.norbevex.network.RequestType;
import com.garrinix.controller.adapter.SabaBaseAdapter;

/**
 * A list adapter that holds no rows: it stands in a list while there is nothing to ask the
 * server for (before the home list is attached, or the followed videos of a signed-out user).
 */
public class EmptyListAdapter extends SabaBaseAdapter<Object, Object> {

    public EmptyListAdapter(FragmentActivity activity) {
        super(activity, RequestType.HOME, "", "");
    }

    public EmptyListAdapter(FragmentActivity activity, String username, String token) {
        super(activity, RequestType.VIDEO_BY_FOLLOW, username, token);
    }

    /**
     * Sends no request: the list is complete as it is.
     */
    @Override
    public void load() {
        mWholeListLoaded = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new IndexOutOfBoundsException("EmptyListAdapter holds no rows, asked for " + position);
    }
}

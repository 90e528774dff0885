/*
 * Shows the about screen: once the activity exists it sets the action bar title, queues one ABOUT
 * request for the current user and logs a view with the app tracker. The JSON reply's "about" text
 * fills one text view. A version label fills the other; it is built from the device's version name
 * after LocaleUtils.toPersianDigits. The progress bar is hidden first, and any failure while
 * filling the views is swallowed, so the screen keeps whatever it already showed.
 */
package com.norbevex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.BaseLoaderFragment;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.LocaleUtils;

import org.json.JSONObject;

public class AboutFragment extends BaseLoaderFragment implements
        SabaRequestListener {

    //////////////////////////////////////////////////////////////////////

    @Override
    public void loadData() {
        // With no signed-in user the request carries empty strings for both the user name and the
        // token, not null.
        RequestManager mRequestManager = new RequestManager(RequestType.ABOUT,
                this,
                User.getCurrentUser() != null ? User.getCurrentUser().getUserName() : "",
                User.getCurrentUser() != null ? User.getCurrentUser().getTokan() : "");
        // The request's hash code is registered with the base fragment as a request tag before the
        // request is queued.
        addRequestTag(mRequestManager.hashCode());
        NetworkManager.getInstance().addToRequestQueue(mRequestManager);
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                getString(R.string.about));

        // Loading starts only after the view is inflated, so onResponse can find the progress bar
        // and text views through getView().
        loadData();

        //track view
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.ABOUT.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_about, container, false);
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void onErrorResponse(Requestable caller, VolleyError error) {

    }

    @Override
    public void onResponse(Requestable caller, Object response) {
        try {
            // The progress bar is hidden before parsing, so it disappears even when the reply
            // lacks the "about" key and the catch below swallows the error.
            getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            JSONObject jo = new JSONObject(response.toString());
            String temp = jo.getString("about");

            ((TextView) getView().findViewById(com.garrinix.R.id.textView2)).setText(temp);

            // The version name's digits are converted before being formatted into the
            // aparat_version_ string; only the digits change, and the dots and letters stay as
            // they are.
            String versionStr = getString(R.string.aparat_version_, LocaleUtils.toPersianDigits(DeviceInfo.getInstance().getVersionName()));
            ((TextView) getView().findViewById(com.norbevex.R.id.textView1)).setText(versionStr);

        } catch (Exception ignored) {
        }
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }


    //////////////////////////////////////////////////////////////////////
}

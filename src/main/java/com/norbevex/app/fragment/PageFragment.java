/*
 * Shows one server page, chosen by the "ERP" fragment argument. It requests the page with the
 * signed-in user's credentials, or empty ones for guests. loadData turns the swipe-refresh spinner
 * on, and either callback turns it off after the base class has handled the outcome. Pulling to
 * refresh calls loadData again.
 */
package com.norbevex.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.BasePageFragment;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;

public class PageFragment extends BasePageFragment implements SabaRequestListener {

    /**
     * The page id.
     */
    public String pageId;

    @Override
    public void loadData() {
        // The spinner is started before the request, so both first loads and pull-to-refresh show
        // progress.
        mSwipeRefreshLayout.setRefreshing(true);
        // Guests send an empty username and token in place of credentials.
        RequestManager requestManager = new RequestManager(RequestType.PAGE, this, pageId, User.IsSignedIn() ? User.getCurrentUser().getUserName() : "", User.IsSignedIn() ? User.getCurrentUser().getTokan() : "");

        addRequestTag(requestManager.hashCode());
        NetworkManager.getInstance().addToRequestQueue(requestManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.PAGE.toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments are missing, the exception is swallowed and pageId stays null. That
        // null is then passed into the request as it is.
        try {
            pageId = getArguments().getString("ERP");
        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorResponse(Requestable request, VolleyError error) {
        super.onErrorResponse(request, error);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(Requestable request, Object response) {
        super.onResponse(request, response);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh gesture reuses loadData directly, so a manual refresh sends exactly the same
        // request as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadData);
    }
}

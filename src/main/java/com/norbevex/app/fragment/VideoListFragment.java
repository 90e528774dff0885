/*
 * Shows a scrolling list of videos for one request type, which is chosen from the fragment
 * arguments. Most types build a VideoListAdapter directly. HOME runs a chain instead: an ADVERTISE
 * request, then a vitrin adapter whose items become list headers, then the main HOME adapter.
 * VIDEO_BY_FOLLOW, HOME and CATEGORY_VIDEOS use a layout with swipe-to-refresh and an update
 * banner, and the banner's visibility is mirrored in the "saba_pref" preferences by both a local
 * broadcast receiver and the cancel button. onCreate must parse the arguments before onCreateView
 * picks a layout, and onActivityCreated starts the first load.
 */
package com.norbevex.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.EmptyListAdapter;
import com.norbevex.controller.adapter.VideoListAdapter;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.norbevex.utils.UpdateHandler;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;
import com.garrinix.model.server.UpdateInfoResult;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.DeviceInfo;

import java.io.File;
import java.net.URLEncoder;

public class VideoListFragment extends AparatBaseLoaderFragment implements View.OnClickListener {
    /**
     * Defaults to HOME until onCreate reads the argument ordinal; it decides the layout, the load
     * path and the refresh behaviour everywhere below.
     */
    public RequestType requestType = RequestType.HOME;
    /**
     * URL-encoded once in onCreate and later passed as the first argument to cancelRequests in
     * refreshList and onStop.
     */
    public String queryParam;
    public String categoryId;
    /**
     * Stays null until loadData builds it (non-HOME) or vitrin headers arrive (HOME); refreshList
     * treats null as nothing loaded yet.
     */
    public VideoListAdapter listAdapter;
    /**
     * Built only by the HOME chain after the advertise response; its items are rendered as header
     * views rather than list rows.
     */
    public VideoListAdapter vitrinAdapter;
    /**
     * Kept so refreshList can remove exactly the headers that the last vitrin result added.
     */
    public View[] headerViews;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View loginHeaderView;
    /**
     * Milliseconds from System.currentTimeMillis at the last onPause; 0 means never paused, which
     * onResume uses to skip the first resume.
     */
    public long lastPauseTime;
    /**
     * True while the sign-in header is shown to a signed-out VIDEO_BY_FOLLOW user.
     */
    public boolean loginShowed;
    public RelativeLayout updateHeader;
    public ImageButton cancelButton;
    /**
     * Set by the receiver from the broadcast extra and read by the update button to choose between
     * a store link and a downloaded file.
     */
    public UpdateInfoResult.UpdateInfo updateInfo;

    public String[] labels;
    public String[] values;

    /**
     * Live only between onResume and onPause, which register and unregister it for the "update
     * event" action; it updates the banner and writes both preference flags so onViewCreated can
     * restore the banner later.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handler needs both the activity's preferences and this fragment's views, so it
            // does nothing once detached or finishing.
            if (getActivity() == null ||
                    getActivity().isFinishing() ||
                    !isAdded())
                return;

            // Only the presence of this key matters; its value is never read.
            if (intent.getExtras().containsKey("extra_update_clear")) {
                updateHeader.setVisibility(View.GONE);

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("saba_pref", 0).edit();
                editor.putBoolean(AparatIntent.UPDATE_ARRIVED, false);
                editor.putBoolean(AparatIntent.IS_FORCE_UPDATE, false);
                // commit writes synchronously, so the flags are stored before the next view
                // creation reads them.
                editor.commit();
                return;
            }

            updateInfo = (UpdateInfoResult.UpdateInfo) intent.getExtras().getSerializable("eubc");
            if (updateInfo != null && updateInfo.isHeaderAdType()) {
                updateHeader.setVisibility(View.VISIBLE);
                // A forced update hides the cancel button, so the banner cannot be dismissed.
                cancelButton.setVisibility(updateInfo.isForce_update() ? View.GONE : View.VISIBLE);

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("saba_pref", 0).edit();
                editor.putBoolean(AparatIntent.UPDATE_ARRIVED, true);
                editor.putBoolean(AparatIntent.IS_FORCE_UPDATE, updateInfo.isForce_update());
                editor.commit();

            } else {
                updateHeader.setVisibility(View.GONE);

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("saba_pref", 0).edit();
                editor.putBoolean(AparatIntent.UPDATE_ARRIVED, false);
                editor.putBoolean(AparatIntent.IS_FORCE_UPDATE, false);
                editor.commit();

            }
        }
    };

    public boolean isLoginShowed() {
        return loginShowed;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Falls back to HOME's ordinal when the key is absent; an ordinal outside values()
            // throws, leaving requestType at HOME and the later fields unread.
            int ordinal = getArguments().getInt("ERT", RequestType.HOME.ordinal());
            requestType = RequestType.values()[ordinal];

            categoryId = getArguments().getString("cirp");
            queryParam = getArguments().getString("ERP");
            // When the argument is missing, queryParam is null, encode throws a
            // NullPointerException, and the catch leaves queryParam null.
            queryParam = URLEncoder.encode(queryParam, "UTF-8");
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same three types are checked again wherever swipeRefreshLayout or updateHeader is
        // used, because only this layout provides them.
        if (requestType == RequestType.VIDEO_BY_FOLLOW ||
                requestType == RequestType.HOME ||
                requestType == RequestType.CATEGORY_VIDEOS) {
            return inflater.inflate(R.layout.fragment_refresh_list, container, false);
        }
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty StateListDrawable has no drawable for any state, so tapped rows show no
        // selector highlight.
        StateListDrawable defaultList = new StateListDrawable();
        mListView.setSelector(defaultList);

        if (requestType == RequestType.VIDEO_BY_FOLLOW ||
                requestType == RequestType.HOME ||
                requestType == RequestType.CATEGORY_VIDEOS) {
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

            // VIDEO_BY_FOLLOW gets pull-to-refresh only when signed in; loadData enables it later,
            // once sign-in removes the login header.
            if (requestType == RequestType.HOME ||
                    requestType == RequestType.CATEGORY_VIDEOS ||
                    User.IsSignedIn())
                setupSwipeRefresh();
            else
                swipeRefreshLayout.setEnabled(false);


            updateHeader = (RelativeLayout) view.findViewById(R.id.updateHeader);
            cancelButton = (ImageButton) view.findViewById(R.id.cancelBtn);

            // Restores the banner from the stored flags, since a broadcast may have arrived while
            // this view did not exist.
            SharedPreferences sp = getActivity().getSharedPreferences("saba_pref", 0);
            updateHeader.setVisibility(sp.getBoolean(AparatIntent.UPDATE_ARRIVED, false) ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(sp.getBoolean(AparatIntent.IS_FORCE_UPDATE, false) ? View.GONE : View.VISIBLE);

            cancelButton.setOnClickListener(this);
            view.findViewById(R.id.updateBtn).setOnClickListener(this);
        }

        SabaApp.getInstance().getAppTracker().trackAppView(requestType.toString());
    }

    /**
     * Reached from a swipe and from onResume after an hour-long pause; HOME rebuilds its header
     * chain, while other types reload in place.
     */
    private void refreshList() {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                !isAdded()
                ) return;


        // Nothing has been loaded yet, so HOME restarts its load chain and others have nothing to refresh.
        if (listAdapter == null) {
            // Stops the spinner at once because no adapter exists to report data and end it.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            if (requestType == RequestType.HOME) {
                // Cancels pending VITRIN_VIDEOS and ADVERTISE requests before starting the chain
                // again from the advertise step.
                NetworkManager.getInstance().cancelRequests(queryParam, RequestType.VITRIN_VIDEOS, RequestType.ADVERTISE);
                loadAdvertise();
            }
            return;
        }

        if(requestType == RequestType.HOME) {
            // The old vitrin headers must go first, because onNonEmptyData adds a fresh set when
            // the new vitrin result arrives.
            if(headerViews != null){
                for (int i = 0; i < headerViews.length; i++) {
                    mListView.removeHeaderView(headerViews[i]);
                }
            }

            listAdapter.clear();
            loadAdvertise();
        }else{
            listAdapter.reLoad();
        }
    }


    /** The signed-in user's name and token (empty when signed out), the pair the HOME chain's paths take. */
    private String[] userPair() {
        return User.IsSignedIn() ? new String[]{User.getCurrentUser().getUserName(), User.getCurrentUser().getTokan()} : new String[]{"", ""};
    }

    /**
     * Called only from the advertise success path; with this fragment as listener, its data comes
     * back through onNonEmptyData as VITRIN_VIDEOS.
     */
    private void createVitrinAdapter() {
        vitrinAdapter = new VideoListAdapter(getActivity(), RequestType.VITRIN_VIDEOS, Glide.with(VideoListFragment.this), userPair());
        vitrinAdapter.setAdapterListener(this);
        vitrinAdapter.load();
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        // The spinner takes the app's accent colour resolved from the layout's context.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(swipeRefreshLayout.getContext(), R.color.accent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * First step of the HOME chain. A success runs processAdvertise and then createVitrinAdapter;
     * an error goes to the inherited onError. Both are skipped if the fragment is detached.
     */
    private void loadAdvertise() {
        RequestManager advRequest = new RequestManager<>(RequestType.ADVERTISE, new SabaRequestListener() {
            @Override
            public void onErrorResponse(Requestable requestType, VolleyError error) {
                if (getActivity() == null ||
                        getActivity().isFinishing() ||
                        !isAdded()) return;

                onError(error, requestType);
            }

            @Override
            public void onResponse(Requestable requestType, Object resultObj) {
                if (getActivity() == null ||
                        getActivity().isFinishing() ||
                        !isAdded()) return;

                processAdvertise(resultObj);
                createVitrinAdapter();
            }

            @Override
            public Integer[] getRequestTags() {
                return new Integer[0];
            }
        }, (Object[]) userPair());
        // The hash code is handed to the inherited addRequestTag before the request is queued.
        addRequestTag(advRequest.hashCode());
        NetworkManager.getInstance().addToRequestQueue(advRequest);
    }

    // Advertise results are currently ignored.
    private void processAdvertise(Object resultObj) {
    }

    /**
     * HOME only starts the advertise request here; every other type attaches an adapter directly,
     * using the signed-in user's name and token or empty strings.
     */
    @Override
    public void loadData() {
        if (requestType == RequestType.HOME) {
            loadAdvertise();
            return;
        }
        // Stays empty and serves only as the token fallback when no user is signed in.
        String query = "";
        if (requestType == RequestType.VIDEO_BY_FOLLOW) {
            if (User.IsSignedIn()) {
                // A user who signed in while the login header was shown gets the header removed,
                // loginShowed cleared and swipe refresh enabled, since onViewCreated had disabled
                // it.
                if (mListView.getHeaderViewsCount() != 0 &&
                        loginHeaderView != null) {

                    mListView.removeHeaderView(loginHeaderView);
                    loginShowed = false;
                    setupSwipeRefresh();
                }

                listAdapter = new VideoListAdapter(getActivity(), requestType, Glide.with(this), User.IsSignedIn() ?
                        User.getCurrentUser().getUserName() : "",
                        User.IsSignedIn() ?
                                User.getCurrentUser().getTokan()
                                : query);
                mListView.setAdapters(listAdapter, this);
            } else {
                // The zero-header check stops repeated calls from stacking a second login header.
                if (mListView.getHeaderViewsCount() == 0) {
                    loginHeaderView = getActivity().getLayoutInflater().inflate(R.layout.view_video_follow_header, mListView, false);
                    mListView.addHeaderView(loginHeaderView);
                    loginShowed = true;

                    User user = User.getCurrentUser();

                    EmptyListAdapter emptyAdapter = new EmptyListAdapter(getActivity(),
                            user != null ?
                                    user.getUserName() : "",
                            user != null ?
                                    user.getTokan() : "");
                    mListView.setAdapters(emptyAdapter, this);
                    // No request is made here, so the loading view is hidden by hand.
                    mLoadingView.setVisibility(View.GONE);
                    loginHeaderView.findViewById(R.id.sign_in_btn).setOnClickListener(this);
                    loginHeaderView.findViewById(R.id.sign_up_btn).setOnClickListener(this);
                }
            }

            return;
        }

        // Profile-category lists also pass categoryId ahead of the encoded query.
        if (requestType == RequestType.VIDEO_BY_PROFILE_CAT) {
            listAdapter = new VideoListAdapter(getActivity(), requestType, Glide.with(this), categoryId, queryParam, User.IsSignedIn() ?
                    User.getCurrentUser().getUserName() : "",
                    User.IsSignedIn() ?
                            User.getCurrentUser().getTokan()
                            : query);
            mListView.setAdapters(listAdapter, this);
        } else {
            listAdapter = new VideoListAdapter(getActivity(), requestType, Glide.with(this), queryParam, User.IsSignedIn() ?
                    User.getCurrentUser().getUserName() : "",
                    User.IsSignedIn() ?
                            User.getCurrentUser().getTokan()
                            : query);
            mListView.setAdapters(listAdapter, this);
        }
    }

    @Override
    public void onEmptyData(Requestable requestType) {
        super.onEmptyData(requestType);
        // Only these three types have a swipeRefreshLayout, so only they need the spinner stopped.
        if (this.requestType == RequestType.VIDEO_BY_FOLLOW ||
                this.requestType == RequestType.HOME ||
                this.requestType == RequestType.CATEGORY_VIDEOS) {

            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (this.requestType == RequestType.SEARCH_VIDEOS) {
            // Search gets its own empty-result text; other types keep whatever the base class set.
            mEmptyView.setText(R.string.empty_search);
            return;
        }
    }

    @Override
    public void onNonEmptyData(Requestable requestType) {
        super.onNonEmptyData(requestType);
        // this.requestType is the fragment's type, while the parameter names the adapter that
        // reported, and the two differ during the HOME chain.
        if (this.requestType == RequestType.VIDEO_BY_FOLLOW) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (requestType == RequestType.VITRIN_VIDEOS) {
            swipeRefreshLayout.setRefreshing(false);
            // Each vitrin item is rendered once through getView with no recycled view or parent
            // and pinned as a header; for example, 3 vitrin items give 3 headers, all stored for
            // later removal.
            headerViews = new View[vitrinAdapter.getCount()];
            for (int i = 0; i < vitrinAdapter.getCount(); i++) {
                headerViews[i] = vitrinAdapter.getView(i, null, null);
                mListView.addHeaderView(headerViews[i]);
            }

            EmptyListAdapter emptyAdapter = new EmptyListAdapter(getActivity());
            mListView.setAdapter(emptyAdapter);
            // Last step of the HOME chain: the main HOME list loads below the headers, and its own
            // result later reaches the HOME branch below.
            listAdapter = new VideoListAdapter(getActivity(), RequestType.HOME, Glide.with(VideoListFragment.this), userPair());
            mListView.setAdapters(listAdapter, VideoListFragment.this);
            return;
        }

        // Reached by the main HOME list's result or by CATEGORY_VIDEOS, which only need the
        // refresh spinner stopped.
        if (this.requestType == RequestType.HOME ||
                this.requestType == RequestType.CATEGORY_VIDEOS) {

            swipeRefreshLayout.setRefreshing(false);
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK reloads; for VIDEO_BY_FOLLOW after sign-in, this
        // swaps the login header for the real list.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both branches set the same title, so every type except SEARCH_VIDEOS and HOME gets its
        // action-bar title from the arguments.
        if (requestType == RequestType.CATEGORY_VIDEOS ||
                requestType == RequestType.USER_VIDEOS ||
                requestType == RequestType.MOST_VISITED_VIDEOS ||
                requestType == RequestType.LAST_VIDEOS ||
                requestType == RequestType.VIDEO_BY_PROFILE_CAT) {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("SVT"));
        } else if (requestType != RequestType.SEARCH_VIDEOS && requestType != RequestType.HOME)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("SVT"));


        // The first load runs here, once the activity exists for the adapters and the action bar.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update event"));
        // 1000 * 60 * 60 is 3,600,000 ms, one hour; paused at T and resumed at T + 3,700,000
        // triggers a refresh, a first resume with lastPauseTime 0 does not, and search lists never
        // auto-refresh.
        if ((System.currentTimeMillis() - lastPauseTime) > 1000 * 60 * 60
                && lastPauseTime > 0
                && requestType != RequestType.SEARCH_VIDEOS) {
            refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                // Clearing both flags keeps the banner hidden on later view creations until a new
                // broadcast sets them again.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("saba_pref", 0).edit();
                editor.putBoolean(AparatIntent.UPDATE_ARRIVED, false);
                editor.putBoolean(AparatIntent.IS_FORCE_UPDATE, false);
                editor.commit();

                updateHeader.setVisibility(View.GONE);


                break;
            case R.id.updateBtn:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A store link is opened only when there is no file URL but a store URL
                    // exists; otherwise the file is looked up in the downloads directory by the
                    // file URL's last path segment and opened only if present, and any exception
                    // is caught.
                    if (TextUtils.isEmpty(updateInfo.getFile_url()) &&
                            !TextUtils.isEmpty(updateInfo.getStore_url())) {
                        intent.setData(Uri.parse(updateInfo.getStore_url()));
                        startActivity(intent);
                    } else {
                        File file = new File(DeviceInfo.getInstance().getDownloadsDirectory(null, false) + Uri.parse(updateInfo.getFile_url()).getLastPathSegment());
                        if (file.exists()) {
                            startActivity(UpdateHandler.INSTANCE.getUpdateIntent(file, getActivity(), Intent.ACTION_VIEW));
                        }
                    }
                } catch (Exception e) {
                }

                break;
            case R.id.sign_in_btn:
                // The result comes back through onActivityResult, which reloads on success.
                startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST);
                break;
            case R.id.sign_up_btn:
                startActivityForResult(AparatIntent.createSignUpIntent(), AparatIntent.SIGNUP_REQUEST);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending vitrin and advertise requests are cancelled whenever the fragment stops,
        // whatever its type.
        NetworkManager.getInstance().cancelRequests(queryParam, RequestType.VITRIN_VIDEOS, RequestType.ADVERTISE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each adapter is told about the change only if it has been created.
        if (vitrinAdapter != null) vitrinAdapter.onConfigurationChanged(newConfig);
        if (listAdapter != null) listAdapter.onConfigurationChanged(newConfig);

    }
}

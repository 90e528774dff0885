/*
 * Loads a URL from the fragment arguments into a SabaWebView and links a SwipeRefreshLayout to it:
 * a swipe reloads the page, and the web view's load callbacks turn the refresh spinner on and off.
 * The arguments are read in onCreate and the views are bound in onCreateView. The first load waits
 * for onActivityCreated, so both the URL and the web view exist by then.
 */
package com.garrinix.app.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrinix.R;
import com.garrinix.widget.SabaWebView;

/**
 * Shows the page given in the arguments in a web view with pull-to-refresh.
 */
public class WebViewFragment extends Fragment implements SabaWebView.LoaderListener {

    private String url, svt;

    private SabaWebView webView;

    private SwipeRefreshLayout refreshLayout;

    public WebViewFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied when the fragment is created, because getArguments() is
        // dereferenced here without a check.
        url = getArguments().getString("eul");
        svt = getArguments().getString("SVT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (SabaWebView) view.findViewById(R.id.webView);
        webView.setOnLoaderListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_webview_swiperefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.loadUrl(url);
    }

    @Override
    public void onLoadFinished(String url) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadStarted() {
        refreshLayout.setRefreshing(true);
    }
}

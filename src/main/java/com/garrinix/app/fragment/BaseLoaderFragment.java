package com.garrinix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.garrinix.R;
import com.garrinix.controller.listener.AdapterListener;
import com.garrinix.controller.listener.LoadingListener;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.Requestable;
import com.garrinix.widget.RetryView;
import com.garrinix.widget.SabaListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment for basic service call.
 * Fragments extending from this class load their data through network requests.
 * There will be a progress bar for first loading time and a retry view for error messages
 */
public abstract class BaseLoaderFragment extends Fragment implements AdapterListener {
  public final ArrayList<Integer> requestTags = new ArrayList<>();

  public String mTitle;
  public SabaListView mListView;
  public GridView mGridView;
  public TextView mEmptyView;
  public ProgressBar mLoadingView;
  public RetryView mRetryView;
  @Nullable public SwipeRefreshLayout mSwipeRefreshLayout;
  public boolean mIsListEmpty;

  /**
   * Adds a request tag of the data request
   *
   * @param tagId: tag which will be used to cancel pending requests when the fragment stops
   */
  public void addRequestTag(int tagId) {
    requestTags.add(tagId);
  }

  /**
   * Adds a range of request tags of the data request
   *
   * @param tags: tags which will be used to cancel pending requests when the fragment stops
   */
  public void addRequestTags(Integer[] tags) {
    requestTags.addAll(Arrays.asList(tags));
  }

  /**
   * @return The title of this fragment
   */
  public String getTitle() {
    return mTitle;
  }


  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    requestTags.clear();
  }

  /**
   * Called when the loaded data is empty; shows the empty data view.
   */
  @Override public void onEmptyData(Requestable requestable) {
    try {
      mEmptyView.setAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
      mEmptyView.setVisibility(View.VISIBLE);
      mLoadingView.setVisibility(View.GONE);
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    } catch (Exception ignored){}
  }

  /**
   * Called when the data request fails; shows the retry view, which reloads the data on retry.
   */
  @Override public void onError(VolleyError error, Requestable requestable) {
    try {
      mRetryView.setError(error, null, requestable, new LoadingListener() {
        @Override public void retry() {
          loadData();
        }
      });
      mRetryView.setAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
      mRetryView.setVisibility(View.VISIBLE);
      mLoadingView.setVisibility(View.GONE);
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    } catch (Exception ignored){}
  }

  /**
   * Called when data has been loaded; hides the loading and empty views.
   */
  @Override public void onNonEmptyData(Requestable requestable) {
    try {
      mEmptyView.setVisibility(View.GONE);
      mLoadingView.setVisibility(View.GONE);
      mIsListEmpty = false;
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    } catch (Exception ignored){}
  }

  /**
   * Called when data starts loading; hides the empty and retry views and shows the loading view
   * if the list is still empty.
   */
  @Override public void onStartLoadingData(Requestable requestable) {
    try {
      mEmptyView.setVisibility(View.GONE);
      mRetryView.setVisibility(View.GONE);
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(true);
      }
      if (mIsListEmpty) {
        mLoadingView.setVisibility(View.VISIBLE);
      }
    } catch (Exception ignored){}
  }

  @Override public void onStop() {
    super.onStop();
    if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
      Integer[] tags = new Integer[requestTags.size()];
      requestTags.toArray(tags);
      NetworkManager.getInstance().cancelRequests(tags);
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mListView = view.findViewById(R.id.listView);
    mGridView = view.findViewById(R.id.gridView);
    mEmptyView = view.findViewById(R.id.emptyView);
    mLoadingView = view.findViewById(R.id.progressBar);
    mRetryView = view.findViewById(R.id.retryView1);
    mSwipeRefreshLayout = view.findViewById(R.id.fragment_list_swiperefresh);
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          loadData();
        }
      });
    }
    mIsListEmpty = true;
  }

  public abstract void loadData();
}

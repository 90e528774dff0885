/*
 * Shows the download history in a list backed by DownloadsListAdapter, which reads its rows from
 * the download database. onViewCreated finds the list and its empty view before onActivityCreated
 * builds the adapter, so mListView is ready when the adapter is attached to it. The adapter's
 * progress receivers are unregistered in onPause and rebuilt through the refresh in onResume,
 * which reloads the rows and rebinds the visible items.
 */
package com.garrinix.app.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrinix.R;
import com.garrinix.controller.adapter.DownloadsListAdapter;
import com.garrinix.widget.DownloadNotification;

public class DownloadsFragment extends Fragment {
    public static final int dummy = 5;
    public DownloadsListAdapter adapter;
    public ListView mListView;
    /**
     * Passed to the adapter only in onActivityCreated, so it must be assigned before that callback
     * to take effect.
     */
    public DownloadsListAdapter.DownloadStatusListener statusListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new DownloadsListAdapter(getActivity(), LayoutInflater.from(getActivity()));
        adapter.setScrollListener(new DownloadsListAdapter.ListScrollListener() {
            @Override
            public void onScrollToTopNeeded() {
                // Called when a row reports a newly started download.
                mListView.smoothScrollToPosition(0);
            }
        });
        mListView.setAdapter(adapter);
        if (null != statusListener) {
            adapter.setDownloadStatusListener(statusListener);
        }
        // cancel notification
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen removes the finished-download notification.
        notificationManager.cancel(DownloadNotification.FINISHED_NOTIFICATION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.clearRunningProgressReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history from the database, which registers fresh receivers as the rows are
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list);
        // The empty view is shown while the adapter count is zero.
        mListView.setEmptyView(view.findViewById(R.id.empty));

        // prevent selection on items
        mListView.setSelector(new StateListDrawable());
    }
}

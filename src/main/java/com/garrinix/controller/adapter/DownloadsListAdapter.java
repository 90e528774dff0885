/*
 * Lists download history rows from FileDownloadDatabase and binds each one to a
 * DownloadItemProgressReceiver that updates the row's holder while a download runs. Every
 * notifyDataSetChanged first reloads the history and unregisters all receivers, and getView then
 * registers a fresh receiver for each row it binds. A row's popup menu can delete the file, open a
 * player or share a link; deletion and download state changes both trigger the same reload.
 * Callers register a DownloadStatusListener for list reloads and a ListScrollListener for new
 * downloads.
 */
package com.garrinix.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.garrinix.R;
import com.garrinix.downloadmanager.core.DownloadItemProgressReceiver;
import com.garrinix.downloadmanager.core.DownloadStatus;
import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.downloadmanager.model.FileDownloadInfo;
import com.garrinix.util.DeviceInfo;
import com.garrinix.widget.popupmenu.PopupMenuCompat;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DownloadsListAdapter extends BaseAdapter {


    /**
     * Rebuilt wholesale on each reload, and positions index straight into it.
     */
    public ArrayList<FileDownloadInfo> downloadItems = new ArrayList<>();

    public Context context;
    public LayoutInflater inflater;
    /**
     * Keyed by each receiver's hashCode, so every registered receiver can be reached for bulk
     * unregistering.
     */
    public WeakHashMap<Integer, DownloadItemProgressReceiver> progressReceivers = new WeakHashMap<>();
    // Holds the keys of progressReceivers so their entries stay until the receivers are cleared.
    private final ArrayList<Integer> progressReceiverKeys = new ArrayList<>();
    public DownloadStatusListener downloadStatusListener;
    public ListScrollListener scrollListener;

    public DownloadsListAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // Runs before any status listener can be set, so the first load notifies nobody.
        reloadDownloads();

    }

    private void reloadDownloads() {
        downloadItems.clear();

        // Unregistering here means no receiver outlives the load whose rows it was bound to.
        clearRunningProgressReceivers();

        ArrayList<FileDownloadInfo> infos;

        infos = FileDownloadDatabase.getInstance().getDownloadHistory();

        downloadItems.addAll(infos);

        if (downloadStatusListener != null) {
            // Fires on every reload, including those after deletions and download state changes.
            downloadStatusListener.onDownloadListStatusChange();
        }
    }

    /**
     * Also called by the fragment in onPause; after it, rows show no live progress until the next
     * refresh rebinds them.
     */
    public void clearRunningProgressReceivers() {
        for (DownloadItemProgressReceiver receiver : progressReceivers.values()) {
            receiver.unregister();
        }
        progressReceivers.clear();
        progressReceiverKeys.clear();
    }

    @Override
    public int getCount() {
        return downloadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are removed or reordered.
        return position;
    }

    public FileDownloadInfo getFileItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return downloadItems.get(position);
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        // get item data
        final FileDownloadInfo fileInfo = getFileItem(position);

        // load item view & holder
        DownloadHistoryItemHolder holder;
        // A view without a holder tag is inflated fresh; otherwise its holder is reused, which
        // avoids repeating the findViewById lookups.
        if (itemView == null || itemView.getTag() == null) {
            itemView = inflater.inflate(R.layout.item_downloaded_video, null);
            holder = new DownloadHistoryItemHolder(itemView);
            // The holder goes in the untagged view tag, which is what the recycle check above
            // looks for.
            itemView.setTag(holder);
        } else {
            holder = (DownloadHistoryItemHolder) itemView.getTag();
        }

        // set item data in views
        holder.fileName.setText(fileInfo.getFileName());
        // Thumbnails use Glide's resource disk cache, which stores the transformed image rather
        // than the original data.
        Glide.with(context).load(fileInfo.getFileThumbnailUrl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(holder.fileThumbnail);

        // more button functionality
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create popup menu
                PopupMenuCompat popupMenu = PopupMenuCompat.newInstance(getContext(), view);
                // After inflating, delete is disabled for an ongoing download and video info is
                // disabled while the device is offline.
                popupMenu.inflate(R.menu.fragment_downloads_menu);

                // set delete button enabled/disabled
                popupMenu.getMenu().findItem(R.id.action_delete).setEnabled(!DownloadStatus.isOngoing(fileInfo.getDownloadStatus()));
                popupMenu.getMenu().findItem(R.id.actions_video_info).setEnabled(DeviceInfo.getInstance().isConnectedToNet());

                // set item click listener
                popupMenu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Delete returns true as consumed, while info and share fall through to
                        // return false.
                        if (item.getItemId() == R.id.action_delete) {
                            // show delete confirmation dialog
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.delete)
                                    .content(R.string.message_delete_video)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);

                                            // remove video from downloads & file system
                                            FileDownloadDatabase.getInstance().clearItemDownloadHistory(fileInfo.getFileId(), fileInfo.getFileGroup());
                                            // The history row is cleared before the file is
                                            // deleted, and the refresh below then rereads the
                                            // database so the row disappears.
                                            FileDownloader.deleteFile(fileInfo.getFileId());

                                            // refresh list
                                            notifyDataSetChanged();

                                            // close dialog
                                            dialog.dismiss();
                                        }
                                    })
                                    .positiveText(R.string.yes)
                                    .negativeText(R.string.no)
                                    .positiveColor(ContextCompat.getColor(getContext(), R.color.primary))
                                    .negativeColor(ContextCompat.getColor(getContext(), R.color.primary))
                                    .show();

                            return true;
                        } else if (item.getItemId() == R.id.actions_video_info) {
                            try {
                                // The player activity is looked up by class name; if it cannot be
                                // found, the error is only printed and nothing opens.
                                Intent intent = new Intent(getContext(), Class.forName("com.norbevex.app.VideoPlayerActivity"));
                                // Only the part of the file id before the first underscore is
                                // passed, for example "abc_720" gives "abc"; an id with no
                                // underscore is passed whole.
                                String[] tmp = fileInfo.getFileId().split("_");
                                intent.putExtra("SVUI", tmp[0]);
                                getContext().startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else if (item.getItemId() == R.id.actions_share_link) {

                            // The same id prefix as for video info, used to build the shared text.
                            String[] tmp = fileInfo.getFileId().split("_");

                            getContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_TEXT, "https://m.norbevex.com/v/" + tmp[0]), getContext().getString(R.string.share_link)));

                        }

                        return false;
                    }
                });

                // show popup menu
                popupMenu.show();
            }
        });

        // unregister the receiver left on a recycled view
        Object tag = itemView.getTag(R.string.tag_progress_receiver);
        // A recycled view may still hold the receiver for the file it showed before; unregistering
        // it keeps that file's progress from writing into this row.
        if (null != tag) {
            ((DownloadItemProgressReceiver) tag).unregister();
        }

        // create progress receiver
        DownloadItemProgressReceiver receiver = new DownloadItemProgressReceiver(fileInfo, holder, new DownloadItemProgressReceiver.OnDownloadStateChangeListener() {
            @Override
            public void onDownloadStateChanged(boolean newDownload) {
                // A state change reloads the whole history, which unregisters every receiver, this
                // one included, before the rows are rebound.
                notifyDataSetChanged();
                if (null != scrollListener && newDownload)
                    scrollListener.onScrollToTopNeeded();
            }
        });

        // register receiver & event listener & set its tag to the view.tag
        Integer receiverKey = receiver.hashCode();
        progressReceiverKeys.add(receiverKey);
        progressReceivers.put(receiverKey, receiver);
        receiver.register();
        // Stored under a keyed tag, separate from the holder tag, so the next bind of this view
        // can find and unregister it.
        itemView.setTag(R.string.tag_progress_receiver, receiver);
        itemView.setTag(R.string.tag_file_id, fileInfo.getFileId());

        return itemView;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        // Reloads before the base notification so the list redraws from fresh history, and
        // synchronized lets only one refresh run at a time on this adapter.
        reloadDownloads();
        super.notifyDataSetChanged();
    }

    public void setDownloadStatusListener(DownloadStatusListener downloadStatusListener) {
        // Takes effect from the next reload, and the current list is not reloaded by this call.
        this.downloadStatusListener = downloadStatusListener;
    }

    private View createCurrentsHeader() {
        View headerView = inflater.inflate(R.layout.downloads_part_header, null);
        ((TextView) headerView.findViewById(R.id.title)).setText(R.string.history_header_currents);
        return headerView;
    }

    private View createRecentsHeader() {
        View headerView = inflater.inflate(R.layout.downloads_part_header, null);
        ((TextView) headerView.findViewById(R.id.title)).setText(R.string.history_header_recents);
        return headerView;
    }

    public interface DownloadStatusListener {
        void onDownloadListStatusChange();
    }

    public void setScrollListener(ListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ListScrollListener {
        void onScrollToTopNeeded();
    }

    /**
     * Caches a row's child views once per inflated view, and DownloadItemProgressReceiver gets it
     * to update that row's progress.
     */
    public static class DownloadHistoryItemHolder {

        public CircularProgressBar progressBar;
        public TextView fileName;
        public ImageView fileThumbnail;
        public TextView progressText;
        /**
         * button is the row's control button and more opens the popup menu.
         */
        public ImageView button, more;
        public View imageCover;
        public View itemView;

        public DownloadHistoryItemHolder(View itemView) {
            this.itemView = itemView;
            this.fileName = (TextView) itemView.findViewById(R.id.item_download_title);
            this.fileThumbnail = (ImageView) itemView.findViewById(R.id.item_download_thumbnail);
            this.progressText = (TextView) itemView.findViewById(R.id.item_download_size);
            this.progressBar = (CircularProgressBar) itemView.findViewById(R.id.item_download_progress_bar);
            this.button = (ImageView) itemView.findViewById(R.id.item_download_control_button);
            this.more = (ImageView) itemView.findViewById(R.id.item_download_more);
            this.imageCover = itemView.findViewById(R.id.item_download_thumbnail_cover);
        }
    }
}

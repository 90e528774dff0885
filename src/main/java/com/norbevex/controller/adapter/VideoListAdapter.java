/*
 * Feeds a list view with pages of videos from the server and packs them into rows of one to three
 * cells. The row width depends on request type, device size and orientation. The constructor calls
 * calculateNumColumns, which picks the row layout and columnCount. getCount and getView turn row
 * positions into item indexes with columnCount, and getView also starts the next page load as the
 * user nears the end. onResponse parses each page, appends its items and decides whether paging
 * has finished. clear and reLoad reset paging to the first page, and onConfigurationChanged
 * recomputes the layout after rotation. Tapping a cell opens the player; tapping an avatar opens
 * the sender's profile.
 */
package com.norbevex.controller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.VideoItem;
import com.norbevex.model.server.VideoListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;

import java.util.ArrayList;

/**
 * The adapter is its own click listener for every video cell. The video id travels in each cell's
 * view tag, not in per-row listeners.
 */
public class VideoListAdapter extends SabaBaseAdapter<VideoItem, VideoListResponse> implements View.OnClickListener {

    public final RequestManager requestManager;
    /**
     * Kept as a float so that getCount's division keeps its fraction before rounding up. It only
     * ever holds 1, 2 or 3.
     */
    public float columnCount = 1f;
    /**
     * The row layout inflated by getView, chosen by calculateNumColumns.
     */
    public int layoutResId;
    public RequestType requestType;

    public VideoListAdapter(final FragmentActivity context, RequestType requestType, RequestManager requestManager, String... params) {
        super(context, requestType, params);
        this.requestManager = requestManager;
        this.requestType = requestType;
        // The field is static in the base class, as getView reads it through the class name. This
        // assignment therefore sets the threshold for every adapter of that base type, not just
        // this one.
        LOAD_CALL_VIEW_SIZE = 12;
        // Must run after super and after requestType is set, because it reads both mActivity and
        // requestType.
        calculateNumColumns();

    }

    /**
     * Picks the layout first and the column count second, each from request type, device class and
     * orientation. For example, a large tablet in landscape gives 1 column for related videos, 2
     * for vitrin and 3 otherwise; the same device in portrait gives 2. A phone gives 2 only for
     * vitrin and 1 otherwise.
     */
    private void calculateNumColumns() {
        if (requestType == RequestType.VITRIN_VIDEOS)
            layoutResId = R.layout.item_video_vitrin_item;
        else if (requestType == RequestType.VIDEO_BY_FOLLOW)
            layoutResId = R.layout.item_video_by_follow_list_item;
        else if (DeviceInfo.getInstance().isOrientationLand(mActivity) && DeviceInfo.getInstance().isTablet() && requestType == RequestType.RELATED_VIDEOS)
            layoutResId = R.layout.item_video_list_related_single;
        else
            layoutResId = R.layout.item_video_list_item;
        if (DeviceInfo.getInstance().isLargeTablet()) {
            if (DeviceInfo.getInstance().isOrientationLand(mActivity))
                if (requestType == RequestType.RELATED_VIDEOS)
                    columnCount = 1f;
                else if (requestType == RequestType.VITRIN_VIDEOS)
                    columnCount = 2f;
                else
                    columnCount = 3f;
            else
                columnCount = 2f;
        } else if (DeviceInfo.getInstance().isTablet()) {
            // On an ordinary tablet only related videos in landscape fall back to one column,
            // matching the single-item layout chosen above.
            columnCount = DeviceInfo.getInstance().isOrientationLand(mActivity) && requestType == RequestType.RELATED_VIDEOS ? 1f : 2f;
        } else if (requestType == RequestType.VITRIN_VIDEOS) {
            columnCount = 2f;
        } else {
            columnCount = 1f;
        }


    }

    /**
     * Resets the adapter to the state before the first load. The items are emptied and the view is
     * refreshed. The request URL is rebuilt from the request type and the original params, so the
     * next load fetches page one. Clearing the end-of-list flag lets getView and load run again.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
        mRequestUrl = requestType.getUrl(mRequestParams);
        mResponse = null;
        mWholeListLoaded = false;

    }

    @Override
    public int getCount() {
        // Counts rows, not videos. For example, 7 items in 3 columns gives ceil(7 / 3.0) = 3 rows,
        // with the last row holding one item.
        return (int) Math.ceil(super.getCount() / columnCount);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // First item of this row. Row 2 with 3 columns starts at item 6; the cast is exact because
        // columnCount is always whole.
        final int index = (int) (position * columnCount);
        if (!mIsloading && !mWholeListLoaded) {
            // Starts the next page once the row's first item is within the threshold of the list's
            // end. With 30 items and a threshold of 12, that is any index above 18. The outer
            // check skips this while a request is running or after the last page.
            if (index > (mItems.size() - (SabaBaseAdapter.LOAD_CALL_VIEW_SIZE))) {
                load();
            }
        }
        if (convertView != null) {
            // The orientation is stored on every view this method inflates, so the tag is always
            // present on a recycled view.
            boolean isLand = (boolean) convertView.getTag(R.bool.is_device_landscape);
            if (DeviceInfo.getInstance().isOrientationLand(mActivity) != isLand) {
                // A view inflated in the other orientation may use a different layout or number of
                // cells. Dropping it forces a fresh inflate with the current layoutResId.
                convertView = null;
            }
        }
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutResId, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
            // Saves the orientation the view was built for, keyed by the same resource id that the
            // recycle check reads.
            convertView.setTag(R.bool.is_device_landscape, mActivity.getResources().getBoolean(R.bool.is_device_landscape));
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        // Always in range. The last row's first index is (rows - 1) * columnCount, which is below
        // the item count because getCount rounds up.
        final VideoItem item = mItems.get(index);

        // Vitrin and follow layouts show the large poster, loading the small one as a quick
        // preview until it arrives.
        if (requestType == RequestType.VITRIN_VIDEOS || requestType == RequestType.VIDEO_BY_FOLLOW) {
            requestManager.load(item.getBig_poster())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(requestManager.load(item.getSmall_poster()))
                    .into(holder.thumb);
        } else {
            requestManager.load(item.getSmall_poster())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.thumb);
        }
        // Only the follow-list layout has avatar and badge views. In other layouts these holder
        // fields are null and are not touched.
        if (requestType == RequestType.VIDEO_BY_FOLLOW) {

            requestManager.load(item.getProfilePhoto()).apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.avatar);

            if (item.isOfficial())
                holder.officialBadge.setVisibility(View.VISIBLE);
            else
                holder.officialBadge.setVisibility(View.GONE);

            if (item.isNew())
                holder.newBadge.setVisibility(View.VISIBLE);
            else
                holder.newBadge.setVisibility(View.GONE);

            // A new listener is set on every bind so that a recycled row opens the profile of the
            // item it now shows, not the previous one.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProfileActivityFirst(VideoListAdapter.this).startActivity(AparatIntent.createProfileIntent(item.getUsername(), item.getSender_name()));
                }
            });
        }
        holder.title.setText(item.getTitle());

        // The count is compared as a string. A count of "0" shows only the date; otherwise the
        // cell shows the date followed by " - " and the formatted visit text.
        if (item.getVisit_cnt().equals("0")) {
            holder.date.setText(item.getFormattedDate());
        } else
            holder.date.setText(item.getFormattedDate() + " - " +
                    mActivity.getString(R.string.video_visit_, item.getVisit_cntFormatted()));

        holder.duration.setText(item.getFormattedDuration());
        // onClick reads this tag to learn which video was tapped.
        holder.selector.setTag(R.string.tag_video_id, item.getUid());
        holder.selector.setOnClickListener(this);

        // Related videos on a landscape tablet use one column, so the second and third cells are
        // skipped entirely.
        if (DeviceInfo.getInstance().isTablet() && DeviceInfo.getInstance().isOrientationLand(mActivity) && requestType == RequestType.RELATED_VIDEOS) {
            // related videos on a landscape tablet are shown one per row
        } else {
            int nextIndex = index;
            // Matches the cases where calculateNumColumns gives at least two columns: any tablet,
            // or vitrin on a phone.
            if (DeviceInfo.getInstance().isTablet() || requestType == RequestType.VITRIN_VIDEOS) {
                nextIndex++;
                // With an odd item count the last row has no second item, so the else branch hides
                // that cell.
                if (nextIndex < mItems.size()) {
                    final VideoItem item2 = mItems.get(nextIndex);
                    if (requestType == RequestType.VITRIN_VIDEOS || requestType == RequestType.VIDEO_BY_FOLLOW) {
                        if (item2.getBig_poster() != null && item2.getSmall_poster() != null) {
                            requestManager.load(item2.getBig_poster()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .thumbnail(requestManager.load(item2.getSmall_poster()))
                                    .into(holder.thumb2);
                        }
                    } else {
                        if (item2.getSmall_poster() != null)
                            requestManager.load(item2.getSmall_poster()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .into(holder.thumb2);

                    }
                    // These views are made visible again because an earlier bind of this recycled
                    // row may have hidden them in the else branch below.
                    if (requestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector2.setVisibility(View.VISIBLE);
                        holder.avatar2.setVisibility(View.VISIBLE);
                        holder.officialBadge2.setVisibility(View.VISIBLE);
                        if (item2.getProfilePhoto() != null) {
                            requestManager.load(item2.getProfilePhoto()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .into(holder.avatar2);

                        }
                        if (item2.isOfficial())
                            holder.officialBadge2.setVisibility(View.VISIBLE);
                        else
                            holder.officialBadge2.setVisibility(View.GONE);

                        if (item2.isNew())
                            holder.newBadge2.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge2.setVisibility(View.GONE);

                        holder.avatar2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getProfileActivitySecond(VideoListAdapter.this).startActivity(AparatIntent.createProfileIntent(item2.getUsername(), item2.getSender_name()));
                            }
                        });
                    }

                    holder.title2.setText(item2.getTitle());
                    if (item2.getVisit_cnt().equals("0")) {
                        holder.date2.setText(item2.getFormattedDate());
                    } else
                        holder.date2.setText(item2.getFormattedDate() + " - " + mActivity.getString(R.string.video_visit_, item2.getVisit_cntFormatted()));

                    holder.duration2.setText(item2.getFormattedDuration());
                    holder.selector2.setTag(R.string.tag_video_id, item2.getUid());
                    holder.selector2.setOnClickListener(this);
                    // Restores the cell in case this recycled row last showed a short final row.
                    holder.container2.setVisibility(View.VISIBLE);
                } else {
                    if (requestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector2.setVisibility(View.GONE);
                        holder.avatar2.setVisibility(View.GONE);
                        holder.officialBadge2.setVisibility(View.GONE);
                    }
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the first cell
                    // stays the same width as in full rows.
                    holder.container2.setVisibility(View.INVISIBLE);
                }
            }

            // Matches the three-column case from calculateNumColumns. The third item sits at
            // nextIndex + 1, which is index + 2 when the second cell moved nextIndex forward.
            if (DeviceInfo.getInstance().isLargeTablet() && requestType != RequestType.VITRIN_VIDEOS && DeviceInfo.getInstance().isOrientationLand(mActivity)) {
                if (nextIndex + 1 < mItems.size()) {
                    final VideoItem item3 = mItems.get(nextIndex + 1);
                    // Vitrin is excluded by the guard above, so only follow lists use the large
                    // poster here.
                    if (requestType == RequestType.VIDEO_BY_FOLLOW) {
                        if (item3.getBig_poster() != null && item3.getSmall_poster() != null) {
                            requestManager.load(item3.getBig_poster()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .thumbnail(requestManager.load(item3.getSmall_poster()))
                                    .into(holder.thumb3);
                        }
                    } else {
                        if (item3.getSmall_poster() != null)
                            requestManager.load(item3.getSmall_poster()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .into(holder.thumb3);

                    }
                    if (requestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector3.setVisibility(View.VISIBLE);
                        holder.avatar3.setVisibility(View.VISIBLE);
                        holder.officialBadge3.setVisibility(View.VISIBLE);
                        if (item3.getProfilePhoto() != null)
                            requestManager.load(item3.getProfilePhoto()).apply(RequestOptions.centerCropTransform())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .into(holder.avatar3);
                        if (item3.isOfficial())
                            holder.officialBadge3.setVisibility(View.VISIBLE);
                        else
                            holder.officialBadge3.setVisibility(View.GONE);
                        if (item3.isNew())
                            holder.newBadge3.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge3.setVisibility(View.GONE);

                        holder.avatar3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getProfileActivityThird(VideoListAdapter.this).startActivity(AparatIntent.createProfileIntent(item3.getUsername(), item3.getSender_name()));
                            }
                        });
                    }

                    holder.title3.setText(item3.getTitle());
                    if (item3.getVisit_cnt().equals("0")) {
                        holder.date3.setText(item3.getFormattedDate());
                    } else
                        holder.date3.setText(item3.getFormattedDate() + " - " + mActivity.getString(R.string.video_visit_, item3.getVisit_cntFormatted()));
                    holder.duration3.setText(item3.getFormattedDuration());
                    holder.selector3.setTag(R.string.tag_video_id, item3.getUid());
                    holder.selector3.setOnClickListener(this);
                    // Re-shows a cell hidden by an earlier short last row.
                    holder.container3.setVisibility(View.VISIBLE);
                } else {
                    if (requestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector3.setVisibility(View.GONE);
                        holder.avatar3.setVisibility(View.GONE);
                        holder.officialBadge3.setVisibility(View.GONE);
                    }
                    // Keeps the row's width split in three even when fewer items remain.
                    holder.container3.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Opens the player for the cell's video. The id is read from the tag that getView set on
        // the tapped selector.
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("SVUI", v.getTag(R.string.tag_video_id).toString());
        // Started for a result so the hosting activity can react when playback returns with
        // AparatIntent.VIDEO_PLAY_REQUEST.
        mActivity.startActivityForResult(intent, AparatIntent.VIDEO_PLAY_REQUEST);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only layoutResId and columnCount change here. Rows already on screen are rebuilt because
        // getView rejects views tagged with the old orientation.
        calculateNumColumns();

    }

    @Override
    public void onResponse(Requestable requestable, Object response) {
        super.onResponse(requestable, response);
        // The response may arrive after the screen has closed, and parsing or notifying a
        // finishing activity is skipped.
        if (mActivity == null || mActivity.isFinishing())
            return;
        mResponse = (VideoListResponse) mGson.fromJson(response.toString(), VideoListResponse.class);
        // A body that parses to null is handled as a request error. Paging also stops, so getView
        // will not retry the same URL.
        if (mResponse == null) {
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }
        // The server's next-page URL becomes the following request. A null or empty value marks
        // the last page.
        mRequestUrl = mResponse.getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;
        ArrayList<VideoItem> items = mResponse.getList(requestType);
        // With no list for this request type, paging ends. The listener still learns whether any
        // earlier items exist, but the list view is not refreshed.
        if (items == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(requestType);
            else mAdapterListener.onNonEmptyData(requestType);
            return;
        }
        for (VideoItem videoItem : items) {
            mItems.add(videoItem);
        }
        // Reports emptiness of the whole accumulated list, not just this page.
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(requestType);
        else mAdapterListener.onNonEmptyData(requestType);
        // A page shorter than SCREEN_ITEMS also ends paging, even when the server sent a next-page
        // URL.
        if (mResponse.getList(requestType).size() < SCREEN_ITEMS)
            mWholeListLoaded = true;
        notifyDataSetChanged();

    }

    /**
     * clear must come first so that load starts from the first-page URL rather than the stored
     * next page.
     */
    public void reLoad() {
        clear();
        load();
    }

    /**
     * Holds the views of up to three cells per row, with each group suffixed 2 or 3 for the later
     * cells. Ids come from two resource classes. A view missing from the inflated layout makes
     * findViewById return null, so getView only touches groups the current layout contains.
     */
    public class ItemViewHolder {
        public final ImageView thumb;
        public final ImageView avatar;
        public final TextView title;
        public final TextView date;
        public final View container;
        public final View newBadge;
        public final ImageView officialBadge;
        public final TextView duration;
        public final View selector;
        public final ImageButton moreButton;
        public final TextView extraText;
        public final TextView extraText2;
        public final TextView duration2;
        public final View container2;
        public final View selector2;
        public final TextView date2;
        public final TextView title2;
        public final ImageView officialBadge2;
        public final View newBadge2;
        public final ImageButton moreButton2;
        public final ImageView avatar2;
        public final ImageView thumb2;
        public final TextView extraText3;
        public final View container3;
        public final View selector3;
        public final ImageView officialBadge3;
        public final View newBadge3;
        public final ImageButton moreButton3;
        public final ImageView avatar3;
        public final ImageView thumb3;
        public final TextView title3;
        public final TextView date3;
        public final TextView duration3;

        public ItemViewHolder(View v) {
            thumb = v.findViewById(com.norbevex.R.id.item_video_thumb_iv);
            avatar = v.findViewById(com.norbevex.R.id.avatar);
            moreButton = v.findViewById(R.id.more);
            extraText = v.findViewById(R.id.textView4);
            title = v.findViewById(com.norbevex.R.id.textView1);
            date = v.findViewById(com.garrinix.R.id.textView2);
            duration = v.findViewById(com.norbevex.R.id.item_video_duration_tv);
            container = v.findViewById(com.garrinix.R.id.container);
            selector = v.findViewById(com.norbevex.R.id.selector1);
            officialBadge = v.findViewById(com.norbevex.R.id.officialImageView);
            newBadge = v.findViewById(com.norbevex.R.id.newVideo1);

            thumb2 = v.findViewById(com.norbevex.R.id.imageView21);
            avatar2 = v.findViewById(R.id.avatar2);
            moreButton2 = v.findViewById(R.id.more2);
            extraText2 = v.findViewById(R.id.textView24);
            title2 = v.findViewById(com.norbevex.R.id.textView21);
            date2 = v.findViewById(com.norbevex.R.id.textView22);
            duration2 = v.findViewById(com.norbevex.R.id.textView23);
            container2 = v.findViewById(com.norbevex.R.id.container2);
            selector2 = v.findViewById(com.norbevex.R.id.selector2);
            officialBadge2 = v.findViewById(R.id.officialImageView2);
            newBadge2 = v.findViewById(R.id.newVideo21);

            thumb3 = v.findViewById(com.norbevex.R.id.imageView31);
            avatar3 = v.findViewById(R.id.avatar3);
            moreButton3 = v.findViewById(R.id.more3);
            extraText3 = v.findViewById(R.id.textView34);
            title3 = v.findViewById(com.norbevex.R.id.textView31);
            date3 = v.findViewById(com.norbevex.R.id.textView32);
            duration3 = v.findViewById(com.norbevex.R.id.textView33);
            container3 = v.findViewById(com.norbevex.R.id.container3);
            selector3 = v.findViewById(com.norbevex.R.id.selector3);
            officialBadge3 = v.findViewById(R.id.officialImageView3);
            newBadge3 = v.findViewById(R.id.newVideo31);


        }


    }

    /**
     * Returns the adapter's activity so the first cell's avatar listener can start the profile
     * screen.
     */
    public static Activity getProfileActivityFirst(VideoListAdapter videoListAdapter) {
        return videoListAdapter.mActivity;
    }

    /**
     * Same activity as the first accessor, used by the second cell's avatar listener.
     */
    public static Activity getProfileActivitySecond(VideoListAdapter videoListAdapter) {
        return videoListAdapter.mActivity;
    }

    /**
     * Same activity again, used by the third cell's avatar listener in three-column rows.
     */
    public static Activity getProfileActivityThird(VideoListAdapter videoListAdapter) {
        return videoListAdapter.mActivity;
    }


}

/*
 * Paged adapter for video lists (related, vitrin, follow and others) that packs one to three
 * videos into each list row. The constructor and configuration changes pick a row layout and a
 * videos-per-row count; getCount turns the item count into a row count, and getView maps each row
 * back to its first item, binds up to three slots and asks the base class to load the next page
 * when the row nears the end. onResponse parses each page, appends its videos, reports empty or
 * non-empty data to the listener and decides when paging ends. clear and reLoad restart from the
 * first page, and tapping a slot opens the player for that slot's video.
 */
package com.norbevex.features.player;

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
import com.norbevex.features.player.model.Video;
import com.norbevex.features.player.model.VideoRelatedResp;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;

import java.util.ArrayList;

public class RelatedVideosAdapter extends SabaBaseAdapter<Video, VideoRelatedResp> implements View.OnClickListener {


    /**
     * Glide request manager used for every poster and avatar load in getView.
     */
    public final RequestManager requestManager;
    /**
     * Layout inflated for new rows; set by calculateNumColumns and must offer as many slots as
     * mNumColumns asks for.
     */
    public int mRowLayoutResId;

    /**
     * Drives the layout, the column count, the poster size and the URL that clear rebuilds.
     */
    public RequestType mRequestType;
    /**
     * Videos per row. It is a float so getCount divides without integer truncation, and getView
     * multiplies it to find a row's first item.
     */
    public float mNumColumns = 1;


    /**
     * Passes the type and URL params to the base adapter, then sets this adapter's load threshold
     * and row layout.
     */
    public RelatedVideosAdapter(FragmentActivity context, RequestType type,
                                RequestManager glide,
                                String... params) {
        super(context,
                type, params);

        requestManager = glide;

        this.mRequestType = type;


        // How close to the end getView may scroll before requesting more: with 12 and 30 items
        // loaded, a row whose first item index is above 18 triggers a load.
        LOAD_CALL_VIEW_SIZE = 12;
        // Must run after mRequestType is set, since both the layout and the column count depend on
        // it.
        calculateNumColumns();
    }

    /**
     * Picks the row layout and the videos per row from the request type, device size and
     * orientation. Layout and column count must agree, since getView fills slots 2 and 3 of a row.
     * Large tablet: landscape gives 1 for related, 2 for vitrin and 3 otherwise, portrait gives 2. Other
     * tablets: 1 for related in landscape, else 2. Phones: 2 for vitrin, else 1.
     */
    private void calculateNumColumns() {

//        checking for device layout

        if (mRequestType == RequestType.VITRIN_VIDEOS) {
            mRowLayoutResId = R.layout.item_video_vitrin_item;
        } else if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
            mRowLayoutResId = R.layout.item_video_by_follow_list_item;
        } else if (DeviceInfo.getInstance().isOrientationLand(mActivity) &&
                DeviceInfo.getInstance().isTablet()
                && mRequestType == RequestType.RELATED_VIDEOS) {
            mRowLayoutResId = R.layout.item_video_list_related_single;
        } else {
            mRowLayoutResId = R.layout.item_video_list_item;
        }

        // The column count is chosen apart from the layout above; for example, a large tablet in
        // landscape showing VIDEO_BY_FOLLOW gets the follow layout and 3 columns.
        if (DeviceInfo.getInstance().isLargeTablet()) {
            if (DeviceInfo.getInstance().isOrientationLand(mActivity)) {
                if (mRequestType == RequestType.RELATED_VIDEOS)
                    mNumColumns = 1f;
                else if (mRequestType == RequestType.VITRIN_VIDEOS)
                    mNumColumns = 2f;
                else
                    mNumColumns = 3f;
            } else {
                mNumColumns = 2f;
            }
        } else if (DeviceInfo.getInstance().isTablet()) {
            if (DeviceInfo.getInstance().isOrientationLand(mActivity) && mRequestType == RequestType.RELATED_VIDEOS)
                mNumColumns = 1f;
            else
                mNumColumns = 2f;
        } else {
            if (mRequestType == RequestType.VITRIN_VIDEOS)
                mNumColumns = 2f;
            else
                mNumColumns = 1f;
        }
    }


    /**
     * Puts the adapter back in a first-page state: empties the items and refreshes the view,
     * rebuilds the request URL from the type and the stored params, drops the last response and
     * allows loading again.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
        mRequestUrl = mRequestType.getUrl(mRequestParams);
        mResponse = null;
        // Without this reset, getView would never call load again once a list had been fully
        // loaded.
        mWholeListLoaded = false;
    }

    /**
     * Parses one page, appends its videos and decides whether more pages remain.
     */
    @Override
    public void onResponse(Requestable requestable, Object response) {
        // The base handling runs first, so it still happens when the check below returns early
        // because the activity is gone or finishing.
        super.onResponse(requestable, response);
        if (mActivity == null || mActivity.isFinishing())
            return;
        // Gson parses the response's string form; a null result is handled as an error just below.
        mResponse = mGson.fromJson(response.toString(), VideoRelatedResp.class);

        if (mResponse == null) {
            // An empty VolleyError sends a failed parse down the normal error path, and marking
            // the list loaded keeps getView from asking again.
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }

        //  no "next" url means this is the whole list
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase("")) {
            mWholeListLoaded = true;
        }

        //  add the data of the response to items list
        ArrayList<Video> list = ((VideoRelatedResp) mResponse).getData();

        // A page with no data list ends paging, but the listener is still told whether earlier
        // pages left any items.
        if (list == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty()) {
                mAdapterListener.onEmptyData(mRequestType);
            } else {
                mAdapterListener.onNonEmptyData(mRequestType);
            }
            return;
        }

        for (Video item : list)
            mItems.add(item);

        // Emptiness is judged on all items accumulated so far, not only on this page.
        if (mItems.isEmpty()) {
            mAdapterListener.onEmptyData(mRequestType);
        } else {
            mAdapterListener.onNonEmptyData(mRequestType);
        }

        // A page with fewer than SCREEN_ITEMS videos, including an empty one, is taken as the last
        // page.
        if (((VideoRelatedResp) mResponse).getData().size() < SCREEN_ITEMS) {
            mWholeListLoaded = true;
        }

        //  populate the list with newly added data
        notifyDataSetChanged();
    }

    /**
     * Starts over from the first page; clear must come first so that the old items and flags are
     * gone before the base load runs.
     */
    public void reLoad() {
        clear();
        load();
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last row is still shown: 7 videos at 2 per row give
        // ceil(3.5) = 4 rows.
        return (int) Math.ceil(super.getCount() / mNumColumns);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Maps a row to its first item: with 2 columns, row 3 starts at item 6 and its second slot
        // shows item 7.
        int realPos = (int) (pos * mNumColumns);

        // Asks for the next page only when no load is in flight and more pages remain, once the
        // row's first item is within LOAD_CALL_VIEW_SIZE of the end.
        if (!mIsloading && !mWholeListLoaded) {
            if (realPos > (mItems.size() - LOAD_CALL_VIEW_SIZE))
                load();
        }

//        checking for the views to have the right layout
        if (convertView != null) {
            // Recycled rows carry the orientation they were inflated in; a mismatch means the
            // layout belongs to the other orientation, so the row is inflated afresh.
            boolean isLandscapeDevice = (boolean) convertView.getTag(R.bool.is_device_landscape);
            if (DeviceInfo.getInstance().isOrientationLand(mActivity) != isLandscapeDevice) {
//                re-layout the view
                convertView = null;
            }
        }

        ItemViewHolder holder;
        Video item;

        if (convertView == null) {
            convertView = mInflater.inflate(mRowLayoutResId, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
            // Records the landscape resource flag under its own key, apart from the holder tag,
            // for the recycling check above.
            convertView.setTag(R.bool.is_device_landscape, mActivity.getResources().getBoolean(R.bool.is_device_landscape));
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        item = mItems.get(realPos);


        // vitrin and following lists show the big poster, the others the small one
        if (mRequestType == RequestType.VITRIN_VIDEOS || mRequestType == RequestType.VIDEO_BY_FOLLOW) {
            // The small poster is loaded as a thumbnail, so a low-resolution image shows while the
            // big one downloads.
            requestManager.load(item.getBigPoster())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(requestManager.load(item.getSmallPoster()))
                    .into(holder.bigPoster1);
        } else {
            requestManager.load(item.getSmallPoster())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.bigPoster1);
        }

        // Follow lists also show the channel avatar, which opens that channel's profile when
        // tapped; the official and new badges are hidden.
        if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {

            requestManager.load(item.getChannel().getAvatar())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.avatar1);
            holder.official1.setVisibility(View.GONE);
            holder.new1.setVisibility(View.GONE);

            // Copied to a final local because the anonymous listener captures it, while item is
            // reassigned for later slots.
            final Video finalItem = item;
            holder.avatar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(com.norbevex.app.content.AparatIntent.createProfileIntent(finalItem.getChannel().getUsername(), finalItem.getChannel().getDisplayName()));
                }
            });
        }

        holder.title1.setText(item.getTitle());

        // Visit count is compared as text: exactly "0" shows the date alone, and any other value
        // adds the formatted visit string.
        if (item.getVisitCount().equals("0")) {
            holder.date1.setText(item.getPublishedDate());
        } else {
            holder.date1.setText(item.getPublishedDate() + " - " + mActivity.getString(R.string.video_visit_, item.getVisitCount()));
        }

        holder.duration1.setText(item.getTime());

        // The video uid travels on the clickable view, so onClick can read it back without a
        // position lookup.
        holder.selector1.setTag(R.string.tag_video_id, item.getUid());
        holder.selector1.setOnClickListener(this);


        // This is the same condition that picked the single-slot layout and a column count of 1.
        if (DeviceInfo.getInstance().isTablet() &&
                DeviceInfo.getInstance().isOrientationLand(mActivity) &&
                mRequestType == RequestType.RELATED_VIDEOS) {
            //  single column: nothing more to bind
        } else {
            // Slot 2 is filled on tablets and for vitrin lists; realPos moves to the item after
            // slot 1's.
            if (DeviceInfo.getInstance().isTablet() || mRequestType == RequestType.VITRIN_VIDEOS) {
                realPos = realPos + 1;
                // Near the end of the list there may be no second item; slot 2 is then made
                // INVISIBLE, which keeps its space in the row.
                if (realPos < mItems.size()) {
                    item = mItems.get(realPos);

                    if (mRequestType == RequestType.VITRIN_VIDEOS || mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        requestManager.load(item.getBigPoster())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(requestManager.load(item.getSmallPoster()))
                                .into(holder.bigPoster2);
                    } else {
                        requestManager.load(item.getSmallPoster())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(holder.bigPoster2);
                    }

                    if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        // These views are made visible first because this recycled row may have
                        // had them set to GONE in the end-of-list branch; official2 is then hidden
                        // again.
                        holder.selector2.setVisibility(View.VISIBLE);
                        holder.avatar2.setVisibility(View.VISIBLE);
                        holder.official2.setVisibility(View.VISIBLE);

                        requestManager.load(item.getChannel().getAvatar())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(holder.avatar2);

                        holder.official2.setVisibility(View.GONE);
                        holder.new2.setVisibility(View.GONE);

                        final Video finalItem = item;
                        holder.avatar2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.startActivity(com.norbevex.app.content.AparatIntent.createProfileIntent(finalItem.getChannel().getUsername(), finalItem.getChannel().getDisplayName()));
                            }
                        });
                    }

                    holder.title2.setText(item.getTitle());

                    if (item.getVisitCount().equals("0")) {
                        holder.date2.setText(item.getPublishedDate());
                    } else {
                        holder.date2.setText(item.getPublishedDate() + " - " + mActivity.getString(R.string.video_visit_, item.getVisitCount()));
                    }

                    holder.duration2.setText(item.getTime());

                    holder.selector2.setTag(R.string.tag_video_id, item.getUid());
                    holder.selector2.setOnClickListener(this);

                    // Brings the container back, since an earlier end-of-list binding of this
                    // recycled row may have hidden it.
                    holder.container2.setVisibility(View.VISIBLE);
                } else {
                    if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector2.setVisibility(View.GONE);
                        holder.avatar2.setVisibility(View.GONE);
                        holder.official2.setVisibility(View.GONE);
                    }

                    holder.container2.setVisibility(View.INVISIBLE);
                }
            }

            // Third slot only on large tablets in landscape. The vitrin layout has two slots, so
            // calculateNumColumns gives vitrin lists 2 columns there.
            if (DeviceInfo.getInstance().isLargeTablet() &&
                    mRequestType != RequestType.VITRIN_VIDEOS &&
                    DeviceInfo.getInstance().isOrientationLand(mActivity)) {
                // Moves to the item after slot 2's: with 3 columns, row 2 binds items 6, 7 and 8.
                realPos = realPos + 1;

                if (realPos < mItems.size()) {
                    item = mItems.get(realPos);

                    // Unlike slot 2, only follow lists get the big poster here, because vitrin
                    // lists never reach slot 3.
                    if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        requestManager.load(item.getBigPoster())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(requestManager.load(item.getSmallPoster()))
                                .into(holder.bigPoster3);
                    } else {
                        requestManager.load(item.getSmallPoster())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(holder.bigPoster3);
                    }

                    if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector3.setVisibility(View.VISIBLE);
                        holder.avatar3.setVisibility(View.VISIBLE);
                        holder.official3.setVisibility(View.VISIBLE);

                        requestManager.load(item.getChannel().getAvatar())
                                .apply(RequestOptions.centerCropTransform())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(holder.avatar3);

                        holder.official3.setVisibility(View.GONE);
                        holder.new3.setVisibility(View.GONE);

                        final Video finalItem = item;
                        holder.avatar3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.startActivity(AparatIntent.createProfileIntent(finalItem.getChannel().getUsername(), finalItem.getChannel().getDisplayName()));
                            }
                        });
                    }

                    holder.title3.setText(item.getTitle());

                    if (item.getVisitCount().equals("0")) {
                        holder.date3.setText(item.getPublishedDate());
                    } else {
                        holder.date3.setText(item.getPublishedDate() + " - " + mActivity.getString(R.string.video_visit_, item.getVisitCount()));
                    }

                    holder.duration3.setText(item.getTime());

                    holder.selector3.setTag(R.string.tag_video_id, item.getUid());
                    holder.selector3.setOnClickListener(this);

                    holder.container3.setVisibility(View.VISIBLE);
                } else {
                    if (mRequestType == RequestType.VIDEO_BY_FOLLOW) {
                        holder.selector3.setVisibility(View.GONE);
                        holder.avatar3.setVisibility(View.GONE);
                        holder.official3.setVisibility(View.GONE);
                    }

                    holder.container3.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Opens the player for the tapped slot's video. The uid stored by getView is passed as the
     * "SVUI" extra, and the result comes back under VIDEO_PLAY_REQUEST.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("SVUI", v.getTag(R.string.tag_video_id).toString());
        mActivity.startActivityForResult(intent, AparatIntent.VIDEO_PLAY_REQUEST);
    }


    /**
     * Recomputing the layout and columns changes getCount and the row-to-item mapping; getView's
     * orientation check then re-inflates rows built for the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //re layout the list
        calculateNumColumns();
    }

// View lookup cache
    public class ItemViewHolder {

        /**
         * Slot 1 views; the slot 2 and slot 3 groups below repeat the same set with their own
         * suffix.
         */
        public final ImageView bigPoster1;
        public final ImageView avatar1;
        public final ImageButton more1;
        public final TextView title1;
        public final TextView date1;
        public final TextView visit1;
        public final TextView duration1;
        public final View container1;
        public final View selector1;
        public final ImageView official1;
        public final View new1;

        public final ImageView bigPoster2;
        public final ImageView avatar2;
        public final ImageButton more2;
        public final TextView title2;
        public final TextView date2;
        public final TextView visit2;
        public final TextView duration2;
        public final View container2;
        public final View selector2;
        public final ImageView official2;
        public final View new2;

        public final ImageView bigPoster3;
        public final ImageView avatar3;
        public final ImageButton more3;
        public final TextView title3;
        public final TextView date3;
        public final TextView visit3;
        public final TextView duration3;
        public final View container3;
        public final View selector3;
        public final ImageView official3;
        public final View new3;


        /**
         * Looks up views for all three slots in every row. Views missing from the inflated layout
         * come back null, so slots beyond what the layout holds must not be bound.
         */
        public ItemViewHolder(View itemView) {
            bigPoster1 = itemView.findViewById(R.id.item_video_thumb_iv);
            avatar1 =  itemView.findViewById(R.id.avatar);
            more1 = itemView.findViewById(R.id.more);
            title1 =  itemView.findViewById(R.id.textView1);
            date1 =  itemView.findViewById(R.id.textView2);
            visit1 =  itemView.findViewById(R.id.textView4);
            duration1 =  itemView.findViewById(R.id.item_video_duration_tv);
            container1 =  itemView.findViewById(R.id.container);
            selector1 =  itemView.findViewById(R.id.selector1);
            official1 =  itemView.findViewById(R.id.officialImageView);
            new1 =  itemView.findViewById(R.id.newVideo1);


            bigPoster2 =  itemView.findViewById(R.id.imageView21);
            avatar2 =  itemView.findViewById(R.id.avatar2);
            more2 =  itemView.findViewById(R.id.more2);
            title2 =  itemView.findViewById(R.id.textView21);
            date2 =  itemView.findViewById(R.id.textView22);
            visit2 = itemView.findViewById(R.id.textView24);
            duration2 =  itemView.findViewById(R.id.textView23);
            container2 =  itemView.findViewById(R.id.container2);
            selector2 =  itemView.findViewById(R.id.selector2);
            official2 = itemView.findViewById(R.id.officialImageView2);
            new2 =  itemView.findViewById(R.id.newVideo21);

            bigPoster3 =  itemView.findViewById(R.id.imageView31);
            avatar3 =  itemView.findViewById(R.id.avatar3);
            more3 =  itemView.findViewById(R.id.more3);
            title3 =  itemView.findViewById(R.id.textView31);
            date3 =  itemView.findViewById(R.id.textView32);
            visit3 = itemView.findViewById(R.id.textView34);
            duration3 =  itemView.findViewById(R.id.textView33);
            container3 =  itemView.findViewById(R.id.container3);
            selector3 =  itemView.findViewById(R.id.selector3);
            official3 = itemView.findViewById(R.id.officialImageView3);
            new3 =  itemView.findViewById(R.id.newVideo31);
        }

    }
}

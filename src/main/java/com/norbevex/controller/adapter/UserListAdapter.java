/*
 * Shows a paged list of user profiles in a list whose rows each hold one to four users side by
 * side. The constructor picks the number of users per row once, from tablet size and orientation.
 * getCount reports rows rather than users, and getView maps each row back to its first user, fills
 * the slots the device allows, and asks the base class for the next page when scrolling nears the
 * end of the loaded users. Each page arrives in onResponse, which parses it, appends its users,
 * records the next page URL and decides whether paging has ended. Tapping a user slot opens that
 * user's profile.
 */
package com.norbevex.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.UserItem;
import com.norbevex.model.server.UserListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;

import java.util.ArrayList;

/**
 * The adapter is also the click listener for every user slot, so one instance serves all rows and
 * tells slots apart only by the tags getView stores on them.
 */
public class UserListAdapter extends SabaBaseAdapter<UserItem, UserListResponse> implements View.OnClickListener {
    /**
     * Glide manager used for every avatar load in getView, including the thumbnail requests.
     */
    public final RequestManager requestManager;

    /**
     * The same row layout is used on every device; it always holds four slots, and getView fills
     * only as many as the device allows.
     */
    public final int itemLayoutId;
    /**
     * Kept as a float so that getCount divides in floating point before rounding up; with int
     * division, 5 users in 2 columns would give 2 rows and drop the fifth user.
     */
    public float numColumns = 1f;

    /**
     * Columns are computed here, before the list first calls getCount, and are not recomputed
     * later, even if the orientation changes while the adapter lives.
     */
    public UserListAdapter(FragmentActivity activity, RequestType requestType, RequestManager requestManager, String... params) {
        super(activity, requestType, params);
        this.requestManager = requestManager;
        itemLayoutId = R.layout.item_user_list_item;
        calculateNumColumns();
    }

    /**
     * Chooses users per row: 4 on a large tablet in landscape, 3 on a tablet in landscape, 2 on
     * either kind of tablet in portrait, and 1 otherwise. The large tablet check comes first, so a
     * device that passes both checks gets the large tablet counts.
     */
    private void calculateNumColumns() {
        if (DeviceInfo.getInstance().isLargeTablet()) {
            if (DeviceInfo.getInstance().isOrientationLand(mActivity)) {
                numColumns = 4;
            } else {
                numColumns = 2;
            }
        } else if (DeviceInfo.getInstance().isTablet()) {
            if (DeviceInfo.getInstance().isOrientationLand(mActivity)) {
                numColumns = 3;
            } else {
                numColumns = 2;
            }

        } else {
            numColumns = 1;
        }

    }

    @Override
    public int getCount() {
        // Rows are rounded up, so a short last row still counts: 7 users with 3 columns gives
        // ceil(2.33) = 3 rows, and the last row shows one user.
        return (int) Math.ceil((super.getCount()) / numColumns);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (!mIsloading && !mWholeListLoaded) {
            // position counts rows while mItems.size() counts users, so position is scaled by the
            // column count before the two are compared.
            if (position * numColumns > mItems.size() - LOAD_CALL_VIEW_SIZE) {
                // The loading and whole-list flags checked above stop a second request from
                // starting while one is pending or after the last page.
                load();
            }
        }
        // Index of the first user in this row: row 4 with 3 columns starts at user 12 and covers
        // users 12, 13 and 14.
        int p = (int) (position * numColumns);
        UserItem item = mItems.get(p);

        ItemViewHolder itemViewHolder;
        // A new row view is inflated only when the list has none to recycle; its holder is kept in
        // the view's tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayoutId, parent, false);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Loads the medium avatar, center-cropped, and shows the small one as a thumbnail until it
        // arrives, then cross-fades.
        requestManager.load(item.getPic_m()).apply(RequestOptions.centerCropTransform())
                .transition(new DrawableTransitionOptions().crossFade()).thumbnail(requestManager.load(item.getPic_s()))
                .into(itemViewHolder.senderImage1);
        // Visibility is set in both branches because a recycled row may still show the badge of
        // the user it held before.
        if (item.isOfficial()) {
            itemViewHolder.officialImage1.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.officialImage1.setVisibility(View.GONE);

        }
        itemViewHolder.senderName1.setText(item.getName());
        itemViewHolder.videoCount1.setText(mActivity.getString(R.string.video_count_, item.getVideo_cnt()));
        // The slot's tags carry the name and username that onClick reads, so they must be set
        // before the listener is attached.
        itemViewHolder.senderContainer1.setTag(R.string.tag_sender_name, item.getName());
        itemViewHolder.senderContainer1.setTag(R.string.tag_sender_username, item.getUsername());
        itemViewHolder.senderContainer1.setOnClickListener(this);

        // The second slot is filled on any tablet; p moves on from the first user of the row to
        // the next one.
        if (DeviceInfo.getInstance().isTablet()) {
            p++;
            if (p < mItems.size()) {
                item = mItems.get(p);
                requestManager.load(item.getPic_m()).apply(RequestOptions.centerCropTransform())
                        .transition(new DrawableTransitionOptions().crossFade()).thumbnail(requestManager.load(item.getPic_s()))
                        .into(itemViewHolder.senderImage2);
                if (item.isOfficial()) {
                    itemViewHolder.officialImage2.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.officialImage2.setVisibility(View.GONE);

                }
                itemViewHolder.senderName2.setText(item.getName());
                itemViewHolder.videoCount2.setText(mActivity.getString(R.string.video_count_, item.getVideo_cnt()));
                itemViewHolder.senderContainer2.setTag(R.string.tag_sender_name, item.getName());
                itemViewHolder.senderContainer2.setTag(R.string.tag_sender_username, item.getUsername());
                itemViewHolder.senderContainer2.setOnClickListener(this);

                itemViewHolder.senderContainer2.setVisibility(View.VISIBLE);
            } else {
                // An empty slot in the last row is made INVISIBLE rather than GONE, so it keeps
                // its space and the filled slots stay aligned with the rows above.
                itemViewHolder.senderContainer2.setVisibility(View.INVISIBLE);

            }
        }
        // The third slot is used only on a tablet in landscape, continuing from the index reached
        // in the second slot.
        if (DeviceInfo.getInstance().isTablet() && DeviceInfo.getInstance().isOrientationLand(mActivity)) {
            p++;
            if (p < mItems.size()) {
                item = mItems.get(p);
                requestManager.load(item.getPic_m()).apply(RequestOptions.centerCropTransform())
                        .transition(new DrawableTransitionOptions().crossFade()).thumbnail(requestManager.load(item.getPic_s()))
                        .into(itemViewHolder.senderImage3);
                if (item.isOfficial()) {
                    itemViewHolder.officialImage3.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.officialImage3.setVisibility(View.GONE);

                }
                itemViewHolder.senderName3.setText(item.getName());
                itemViewHolder.videoCount3.setText(mActivity.getString(R.string.video_count_, item.getVideo_cnt()));
                itemViewHolder.senderContainer3.setTag(R.string.tag_sender_name, item.getName());
                itemViewHolder.senderContainer3.setTag(R.string.tag_sender_username, item.getUsername());
                itemViewHolder.senderContainer3.setOnClickListener(this);

                itemViewHolder.senderContainer3.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.senderContainer3.setVisibility(View.INVISIBLE);

            }
        }
        // The fourth slot is used only on a large tablet in landscape.
        if (DeviceInfo.getInstance().isLargeTablet() && DeviceInfo.getInstance().isOrientationLand(mActivity)) {
            p++;
            if (p < mItems.size()) {
                item = mItems.get(p);
                requestManager.load(item.getPic_m()).apply(RequestOptions.centerCropTransform())
                        .transition(new DrawableTransitionOptions().crossFade()).thumbnail(requestManager.load(item.getPic_s()))
                        .into(itemViewHolder.senderImage4);
                if (item.isOfficial()) {
                    itemViewHolder.officialImage4.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.officialImage4.setVisibility(View.GONE);

                }
                itemViewHolder.senderName4.setText(item.getName());
                itemViewHolder.videoCount4.setText(mActivity.getString(R.string.video_count_, item.getVideo_cnt()));
                itemViewHolder.senderContainer4.setTag(R.string.tag_sender_name, item.getName());
                itemViewHolder.senderContainer4.setTag(R.string.tag_sender_username, item.getUsername());
                itemViewHolder.senderContainer4.setOnClickListener(this);

                itemViewHolder.senderContainer4.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.senderContainer4.setVisibility(View.INVISIBLE);

            }
        }
        return convertView;

    }

    @Override
    public void onClick(View view) {
        // Opens the profile of the tapped slot's user. The username and name come from tags that
        // getView always sets just before it attaches this listener.
        mActivity.startActivity(AparatIntent.createProfileIntent(view.getTag(R.string.tag_sender_username).toString(),
                view.getTag(R.string.tag_sender_name).toString()));
    }

    @Override
    public void onResponse(Requestable requestable, Object response) {
        // The base class handles the response first; this override then parses the raw response
        // into a page of users.
        super.onResponse(requestable, response);

        mResponse = mGson.fromJson(response.toString(), UserListResponse.class);

        // A response that parses to null is reported as an error and ends paging, so no further
        // loads are attempted.
        if (mResponse == null) {
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }

        // The next page URL replaces the request URL for the following load; a null or empty value
        // means this page is the last one.
        mRequestUrl = ((UserListResponse) mResponse).getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase("")) {
            mWholeListLoaded = true;
        }
        ArrayList<UserItem> list = ((UserListResponse) mResponse).getList(mRequestType);
        // A page with no list ends paging but still tells the listener whether any users were
        // loaded before. It returns without notifyDataSetChanged, because nothing was added.
        if (list == null) {

            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);

            return;
        }
        // New users are appended after those already loaded, so row indices computed in getView
        // stay valid for rows already shown.
        for (UserItem userItem : list) {
            mItems.add(userItem);
        }
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);

        // A page shorter than SCREEN_ITEMS is taken as the last one, even if a next page URL was
        // given.
        if (((UserListResponse) mResponse).getList(mRequestType).size() < SCREEN_ITEMS) {
            mWholeListLoaded = true;
        }
        // Refreshing after appending makes the list call getCount again and pick up the new rows.
        notifyDataSetChanged();

    }

    /**
     * Holds the views of all four user slots of one row, looked up once per inflated row and kept
     * in the row's tag for reuse.
     */
    public class ItemViewHolder {

        public final ImageView senderImage1;
        public final TextView senderName1;
        public final TextView videoCount1;
        public final RelativeLayout senderContainer1;
        public final ImageView officialImage1;

        public final ImageView senderImage2;
        public final TextView senderName2;
        public final TextView videoCount2;
        public final RelativeLayout senderContainer2;
        public final ImageView officialImage2;

        public final ImageView senderImage3;
        public final TextView senderName3;
        public final TextView videoCount3;
        public final RelativeLayout senderContainer3;
        public final ImageView officialImage3;


        public final ImageView senderImage4;
        public final TextView senderName4;
        public final TextView videoCount4;
        public final RelativeLayout senderContainer4;
        public final ImageView officialImage4;

        /**
         * Every slot is looked up whatever the device, because the row layout always contains all
         * four; getView decides which ones to fill.
         */
        public ItemViewHolder(View baseView) {
            senderImage1 = (ImageView) baseView.findViewById(R.id.sender_image1);
            officialImage1 = (ImageView) baseView.findViewById(R.id.officialImageView1);
            senderName1 = (TextView) baseView.findViewById(R.id.sender_name1);
            videoCount1 = (TextView) baseView.findViewById(R.id.video_count1);
            senderContainer1 = (RelativeLayout) baseView.findViewById(R.id.sender_container1);

            senderImage2 = (ImageView) baseView.findViewById(R.id.sender_image2);
            officialImage2 = (ImageView) baseView.findViewById(R.id.officialImageView2);

            senderName2 = (TextView) baseView.findViewById(R.id.sender_name2);
            videoCount2 = (TextView) baseView.findViewById(R.id.video_count2);
            senderContainer2 = (RelativeLayout) baseView.findViewById(R.id.sender_container2);

            senderImage3 = (ImageView) baseView.findViewById(R.id.sender_image3);
            officialImage3 = (ImageView) baseView.findViewById(R.id.officialImageView3);

            senderName3 = (TextView) baseView.findViewById(R.id.sender_name3);
            videoCount3 = (TextView) baseView.findViewById(R.id.video_count3);
            senderContainer3 = (RelativeLayout) baseView.findViewById(R.id.sender_container3);


            senderImage4 = (ImageView) baseView.findViewById(R.id.sender_image4);
            officialImage4 = (ImageView) baseView.findViewById(R.id.officialImageView4);

            senderName4 = (TextView) baseView.findViewById(R.id.sender_name4);
            videoCount4 = (TextView) baseView.findViewById(R.id.video_count4);
            senderContainer4 = (RelativeLayout) baseView.findViewById(R.id.sender_container4);
        }


    }

}

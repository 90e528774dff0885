/*
 * Paged list of followed profiles that lets the user toggle following each one from its row.
 * getView binds the name, a follower and video count line, the avatar and an official badge. It
 * styles the button from the item's unfollow_selected flag and wires avatar and row taps to
 * onClick, which opens the profile from view tags. A button tap sends PROFILE_UNFOLLOW or
 * PROFILE_FOLLOW to the item's follow link. On a success reply the flag flips, the link is
 * replaced with the one in the reply and the list is rebound, so the next tap uses the new link.
 * onResponse appends each PROFILE_BY_FOLLOWED page and ends paging on an empty next-page URL, a
 * missing list or a short page.
 */
package com.norbevex.controller.adapter;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.FollowingItem;
import com.norbevex.model.server.FollowingListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.LocaleUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own click listener for avatar and row taps; the follow button gets a separate
 * listener per bind.
 */
public class FollowingListAdapter extends SabaBaseAdapter<FollowingItem, FollowingListResponse> implements View.OnClickListener {
    public final RequestManager requestManager;

    public FollowingListAdapter(FragmentActivity context, RequestManager requestManager, String... args) {
        super(context, RequestType.PROFILE_BY_FOLLOWED, args);
        this.requestManager = requestManager;
        // Sets SCREEN_ITEMS to 10 after super() returns, so in onResponse a page of fewer than 10
        // profiles ends paging.
        SCREEN_ITEMS = 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // load() runs only when no load is in progress, the position is within LOAD_CALL_VIEW_SIZE
        // of the end and paging is not finished.
        if (!mIsloading && position > mItems.size() - LOAD_CALL_VIEW_SIZE)
            if (!mWholeListLoaded)
                load();

        ItemViewHolder holder;
        final FollowingItem followingItem = mItems.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_following_list_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.nameView.setText(followingItem.getName());
        // The follower and video counts fill a formatted string resource, and the result is passed
        // through LocaleUtils.toPersianDigits before display.
        holder.descriptionView.setText(LocaleUtils.toPersianDigits(mActivity.getString(R.string.followers_video_count_, followingItem.getFollower_cnt(), followingItem.getVideo_cnt())));

        // onClick reads the name and username tags set here. They are rewritten on every bind, so
        // a recycled row opens the profile it now shows.
        holder.avatarView.setOnClickListener(this);
        holder.avatarView.setTag(R.string.tag_sender_name, followingItem.getName());
        holder.avatarView.setTag(R.string.tag_sender_username, followingItem.getUsername());
        requestManager.load(followingItem.getPic_b())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.avatarView);

        // Visibility is set in both branches so a recycled row doesn't keep the previous item's
        // badge.
        if (followingItem.isOfficial())
            holder.officialBadge.setVisibility(View.VISIBLE);
        else
            holder.officialBadge.setVisibility(View.GONE);

        // A true flag follows a successful PROFILE_UNFOLLOW, so the button offers to follow again:
        // accent text on the old unfollow background. A false flag shows the unfollow label in
        // white on the follow background.
        if (followingItem.isUnfollow_selected()) {
            holder.unfollowButton.setBackgroundResource(R.drawable.unfollow_btn_bg_old);
            holder.unfollowButton.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));
            holder.unfollowButton.setText(mActivity.getResources().getString(R.string.follow_channel));
        } else {
            holder.unfollowButton.setText(mActivity.getResources().getString(R.string.unfollow));
            holder.unfollowButton.setBackgroundResource(R.drawable.follow_btn_bg);
            holder.unfollowButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // The row layout shares the avatar's click handling and carries the same two tags.
        holder.followerLayout.setOnClickListener(this);
        holder.followerLayout.setTag(R.string.tag_sender_name, followingItem.getName());
        holder.followerLayout.setTag(R.string.tag_sender_username, followingItem.getUsername());

        // The listener captures this holder and followingItem. A reply updates both directly, then
        // notifyDataSetChanged rebinds every visible row from its item.
        final ItemViewHolder finalHolder = holder;
        holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog stays up for the request. Every reply path in both listeners
                // (success, non-success, JSON error or network error) cancels it.
                final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage(mActivity.getString(R.string.please_wait_));
                progressDialog.show();

                // The flag picks the call: not yet unfollowed sends PROFILE_UNFOLLOW, otherwise
                // PROFILE_FOLLOW. Both go to the item's current follow link.
                if (!followingItem.isUnfollow_selected()) {
                    com.garrinix.network.RequestManager mFollowRequestManager = new com.garrinix.network.RequestManager<>(RequestType.PROFILE_UNFOLLOW,
                            followingItem.getFollow_link(), new SabaRequestListener() {

                        @Override
                        public void onResponse(Requestable requestable, Object response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // The reply holds a JSON string under the method name, which is
                                // parsed again to read "type" and "link".
                                JSONObject jsonO = new JSONObject(jsonObject.getString(RequestType.PROFILE_UNFOLLOW.getMethodName()));
                                String follow_status = jsonO.getString("type");
                                // State changes only when "type" contains "success". Otherwise the
                                // item keeps its flag and link and a retry toast is shown.
                                if (follow_status.contains("success")) {
                                    followingItem.setUnfollow_selected(true);
                                    finalHolder.unfollowButton.setText(mActivity.getResources().getString(R.string.follow_channel));
                                    // The returned link replaces the stored one, so the next tap
                                    // sends its request to the URL from this reply.
                                    String follow_link = jsonO.getString("link");

                                    followingItem.setFollow_link(follow_link);
                                    finalHolder.unfollowButton.setBackgroundResource(R.drawable.unfollow_btn_bg_old);
                                    finalHolder.unfollowButton.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));

                                    progressDialog.cancel();
                                    // After the direct holder updates, a full rebind restyles the
                                    // button from the new flag as well.
                                    FollowingListAdapter.this.notifyDataSetChanged();

                                } else {
                                    progressDialog.cancel();
                                    Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.cancel();
                                Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A network failure leaves the item unchanged and only shows the retry
                        // toast.
                        @Override
                        public void onErrorResponse(Requestable requestable, VolleyError error) {
                            progressDialog.cancel();
                            Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public Integer[] getRequestTags() {
                            return new Integer[0];
                        }
                    });
                    NetworkManager.getInstance().addToRequestQueue(mFollowRequestManager);

                } else {
                    // The follow request goes to the link saved by the last successful unfollow
                    // reply.
                    com.garrinix.network.RequestManager mFollowRequestManager = new com.garrinix.network.RequestManager<>(RequestType.PROFILE_FOLLOW,
                            followingItem.getFollow_link(), new SabaRequestListener() {

                        @Override
                        public void onResponse(Requestable requestable, Object response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // The same nested layout is read here, keyed by the PROFILE_FOLLOW
                                // method name.
                                JSONObject jsonO = new JSONObject(jsonObject.getString(RequestType.PROFILE_FOLLOW.getMethodName()));
                                String follow_status = jsonO.getString("type");
                                if (follow_status.contains("success")) {
                                    // Clearing the flag returns the button to the unfollow label
                                    // in white on the follow background, matching the false branch
                                    // in getView.
                                    followingItem.setUnfollow_selected(false);
                                    finalHolder.unfollowButton.setText(mActivity.getResources().getString(R.string.follow_channel));
                                    String follow_link = jsonO.getString("link");
                                    followingItem.setFollow_link(follow_link);
                                    finalHolder.unfollowButton.setBackgroundResource(R.drawable.follow_btn_bg);
                                    finalHolder.unfollowButton.setText(mActivity.getResources().getString(R.string.unfollow));
                                    finalHolder.unfollowButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

                                    progressDialog.cancel();
                                    FollowingListAdapter.this.notifyDataSetChanged();
                                } else {
                                    progressDialog.cancel();
                                    Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.cancel();
                                Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // As with unfollow, a network error only cancels the dialog and shows the
                        // retry toast.
                        @Override
                        public void onErrorResponse(Requestable requestable, VolleyError error) {
                            progressDialog.cancel();
                            Toast.makeText(mActivity, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public Integer[] getRequestTags() {
                            return new Integer[0];
                        }
                    });
                    NetworkManager.getInstance().addToRequestQueue(mFollowRequestManager);
                }
            }
        });
        return convertView;
    }

    /**
     * Shared handler for avatar and row taps. Both views carry the name and username tags set in
     * getView, which are passed to createProfileIntent.
     */
    @Override
    public void onClick(View view) {
        // Both tags must already be set on the clicked view; getView sets them on each view it
        // registers with this handler.
        String username = view.getTag(R.string.tag_sender_username).toString();
        String name = view.getTag(R.string.tag_sender_name).toString();
        mActivity.startActivity(AparatIntent.createProfileIntent(username, name));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Requestable requestable, Object response) {
        super.onResponse(requestable, response);
        // A null parse reports an error with an empty VolleyError and stops paging.
        mResponse = mGson.fromJson(response.toString(), FollowingListResponse.class);
        if (mResponse == null) {
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }
        // The next-page URL from this reply becomes the request URL. A null or empty one ends
        // paging, but this page's profiles are still appended.
        mRequestUrl = mResponse.getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;
        // A missing profilebyfollowed list ends paging and reports empty or non-empty from earlier
        // pages.
        if (mResponse.profilebyfollowed == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);
            return;
        }
        for (FollowingItem item : mResponse.profilebyfollowed) {
            mItems.add(item);
        }
        // After each page the listener is told whether any items exist in total.
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);
        // With SCREEN_ITEMS at 10, a page of 7 profiles marks the list complete. A page of 10
        // leaves it open while a next-page URL exists.
        if (mResponse.profilebyfollowed.size() < SCREEN_ITEMS)
            mWholeListLoaded = true;
        notifyDataSetChanged();
    }

    public class ItemViewHolder {

        public final TextView nameView;
        public final TextView descriptionView;
        public final ImageView avatarView;
        public final Button unfollowButton;
        public final ImageView officialBadge;
        public final LinearLayout followerLayout;


        /**
         * Looks up the six row views once per inflated row; getView reuses them through the view
         * tag.
         */
        public ItemViewHolder(View view) {
            nameView = view.findViewById(R.id.nameTextView);
            descriptionView = view.findViewById(R.id.descriptTextView);
            avatarView = view.findViewById(R.id.avatarImageView);
            unfollowButton = view.findViewById(R.id.unfollowButton);
            officialBadge = view.findViewById(com.norbevex.R.id.officialImageView);
            followerLayout = view.findViewById(R.id.follower_id);
        }
    }

}

/*
 * Feeds a list view where each row is one profile category with its name, a button that opens all
 * of that category's videos, and up to six video slots. getView asks the base class for the next
 * page near the end of the list and rebuilds recycled rows that were inflated in another
 * orientation. It fills slots one and two on every device, three and four on tablets, and five and
 * six only on large tablets in landscape. Tapping a slot reads the video uid stored on its
 * selector and starts VideoPlayerActivity. onResponse parses each page, appends its categories to
 * mItems and decides when paging stops.
 */
package com.norbevex.controller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.ProfileHome;
import com.norbevex.model.VideoItem;
import com.norbevex.model.server.ProfileHomeListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;
import com.garrinix.util.DeviceInfo;

/**
 * The adapter is the click listener shared by every video slot, so onClick must rely only on the
 * tag of the tapped view.
 */
public class ProfileHomeAdapter extends SabaBaseAdapter<ProfileHome, ProfileHomeListResponse> implements View.OnClickListener {
    public final RequestManager requestManager;

    public ProfileHomeAdapter(FragmentActivity fragmentActivity, RequestManager requestManager, String... args) {
        super(fragmentActivity,RequestType.PROFILE_HOME, args);
        this.requestManager = requestManager;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Requests the next page once the position is within LOAD_CALL_VIEW_SIZE of the end of
        // mItems, as long as the last page has not arrived.
        if (position > mItems.size() - LOAD_CALL_VIEW_SIZE && !mWholeListLoaded) {
            load();
        }
        if (convertView != null) {
            // Each inflated row remembers the landscape flag it was built under. If the
            // orientation reported by DeviceInfo now differs, the row is dropped, so a layout for
            // the current orientation is inflated instead of reusing the old one.
            boolean last = (boolean) convertView.getTag(R.bool.is_device_landscape);
            if (DeviceInfo.getInstance().isOrientationLand(mActivity) != last)
                convertView = null;
        }
        final ItemViewHolder viewHolder;
        final ProfileHome profileHome = mItems.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_profile_home_item, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The holder is stored as the plain tag and the orientation flag under the
            // R.bool.is_device_landscape key, so both travel with the recycled view.
            convertView.setTag(R.bool.is_device_landscape, mActivity.getResources().getBoolean(R.bool.is_device_landscape));
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        viewHolder.categoryName.setText(profileHome.getCat_name());
        // A new listener is set on every bind, so the button opens the category of the row that is
        // shown now. It takes the username from the first video, so each category must hold at
        // least one video.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(AparatIntent.createVideoByProfileCat(String.valueOf(profileHome.getCat_id()), profileHome.getData().get(0).getUsername(), profileHome.getCat_name()));
            }
        });

        // Slot one is always filled, and get(0) throws for a category with no videos.
        VideoItem videoItem = profileHome.getData().get(0);

        requestManager.load(videoItem.getSmall_poster())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.firstThumb);
        viewHolder.firstTitle.setText(videoItem.getTitle());
        viewHolder.firstDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
        viewHolder.firstDuration.setText(videoItem.getFormattedDuration());
        // The uid stored under R.string.tag_video_id is what onClick later reads to choose the
        // video to play.
        viewHolder.firstSelector.setTag(R.string.tag_video_id, videoItem.getUid());
        viewHolder.firstSelector.setOnClickListener(this);

        // Slot two shows only when the category has two or more videos. Otherwise INVISIBLE hides
        // it but keeps its space, so slot one keeps its size and place.
        if (profileHome.getData().size() >= 2) {
            videoItem = profileHome.getData().get(1);
            requestManager.load(videoItem.getSmall_poster())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.secondThumb);
            viewHolder.secondTitle.setText(videoItem.getTitle());
            viewHolder.secondDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
            viewHolder.secondDuration.setText(videoItem.getFormattedDuration());
            viewHolder.secondSelector.setTag(R.string.tag_video_id, videoItem.getUid());
            viewHolder.secondSelector.setOnClickListener(this);
            viewHolder.secondContainer.setVisibility(View.VISIBLE);
        } else
            viewHolder.secondContainer.setVisibility(View.INVISIBLE);

        // Slots three and four are bound only on tablets, and need at least three and four videos
        // respectively. On other devices these views are left untouched.
        if (DeviceInfo.getInstance().isTablet()) {
            if (profileHome.getData().size() >= 3) {
                videoItem = profileHome.getData().get(2);
                requestManager.load(videoItem.getSmall_poster())
                        .apply(RequestOptions.centerCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.thirdThumb);
                viewHolder.thirdTitle.setText(videoItem.getTitle());
                viewHolder.thirdDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
                viewHolder.thirdDuration.setText(videoItem.getFormattedDuration());
                viewHolder.thirdSelector.setTag(R.string.tag_video_id, videoItem.getUid());
                viewHolder.thirdSelector.setOnClickListener(this);
                viewHolder.thirdContainer.setVisibility(View.VISIBLE);
            } else
                viewHolder.thirdContainer.setVisibility(View.INVISIBLE);

            if (profileHome.getData().size() >= 4) {
                videoItem = profileHome.getData().get(3);

                requestManager.load(videoItem.getSmall_poster())
                        .apply(RequestOptions.centerCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.fourthThumb);
                viewHolder.fourthTitle.setText(videoItem.getTitle());
                viewHolder.fourthDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
                viewHolder.fourthDuration.setText(videoItem.getFormattedDuration());
                viewHolder.fourthSelector.setTag(R.string.tag_video_id, videoItem.getUid());
                viewHolder.fourthSelector.setOnClickListener(this);
                viewHolder.fourthContainer.setVisibility(View.VISIBLE);
            } else
                viewHolder.fourthContainer.setVisibility(View.INVISIBLE);

        }

        // Slots five and six need both a large tablet and landscape orientation, read at bind
        // time. This matches the orientation flag kept on each row.
        if (DeviceInfo.getInstance().isLargeTablet() && DeviceInfo.getInstance().isOrientationLand(mActivity)) {
            if (profileHome.getData().size() >= 5) {
                videoItem = profileHome.getData().get(4);
                requestManager.load(videoItem.getSmall_poster())
                        .apply(RequestOptions.centerCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.fifthThumb);
                viewHolder.fifthTitle.setText(videoItem.getTitle());
                viewHolder.fifthDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
                viewHolder.fifthDuration.setText(videoItem.getFormattedDuration());
                viewHolder.fifthSelector.setTag(R.string.tag_video_id, videoItem.getUid());
                viewHolder.fifthSelector.setOnClickListener(this);
                viewHolder.fifthContainer.setVisibility(View.VISIBLE);
            } else
                viewHolder.fifthContainer.setVisibility(View.INVISIBLE);

            // For example, a category with five videos on a large landscape tablet shows slots one
            // to five and hides slot six.
            if (profileHome.getData().size() >= 6) {
                videoItem = profileHome.getData().get(5);
                requestManager.load(videoItem.getSmall_poster())
                        .apply(RequestOptions.centerCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.sixthThumb);
                viewHolder.sixthTitle.setText(videoItem.getTitle());
                viewHolder.sixthDate.setText(videoItem.getSdate() + " - " + mActivity.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()));
                viewHolder.sixthDuration.setText(videoItem.getFormattedDuration());
                viewHolder.sixthSelector.setTag(R.string.tag_video_id, videoItem.getUid());
                viewHolder.sixthSelector.setOnClickListener(this);
                viewHolder.sixthContainer.setVisibility(View.VISIBLE);
            } else
                viewHolder.sixthContainer.setVisibility(View.INVISIBLE);

        }


        return convertView;
    }

    @Override
    public void onClick(View view) {

        // The uid set in getView is sent as the SVUI extra. A view without that tag gives a null
        // uid, and toString then throws.
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        Object uid = view.getTag(R.string.tag_video_id);
        intent.putExtra("SVUI", uid.toString());
        mActivity.startActivity(intent);
    }

    @Override
    public void onResponse(Requestable request, Object result) {
        // The base class handles the response first. Then the raw result text is parsed with Gson,
        // and a null parse is reported as a failed request that also ends paging.
        super.onResponse(request, result);
        mResponse = mGson.fromJson(result.toString(), ProfileHomeListResponse.class);
        if (mResponse == null) {
            onErrorResponse(request, new VolleyError());
            mWholeListLoaded = true;
            return;
        }

        // A missing or empty next-page URL means there are no more pages.
        mRequestUrl = mResponse.getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;
        // Without a category array paging ends. The listener still learns whether earlier pages
        // left any items, but the list is not refreshed.
        if (mResponse.profilehome == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);
            return;
        }

        for (ProfileHome video : mResponse.profilehome)
            mItems.add(video);
        // The listener is told after every appended page whether the list is empty, so an empty
        // first page reports onEmptyData.
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);

        // A page with fewer categories than SCREEN_ITEMS is treated as the last. With, say, a
        // SCREEN_ITEMS of 10, a page of 7 ends paging even if a next-page URL came with it.
        if (mResponse.profilehome.size() < SabaBaseAdapter.SCREEN_ITEMS)
            mWholeListLoaded = true;

        // The list is refreshed only after items were added, because the early returns above skip
        // this call.
        notifyDataSetChanged();
    }

    /**
     * Caches the category header views and six video slots. Each slot's thumb, title, date,
     * duration, container and selector are looked up inside one of two included blocks. Slots one,
     * three and five come from first_video, and slots two, four and six from second_video.
     */
    public class ItemViewHolder {
        public final TextView categoryName;
        public final TextView categoryNum;
        public final TextView moreButton;
        public final ImageView firstThumb;
        public final TextView firstTitle;
        public final TextView firstDate;
        public final TextView firstDuration;
        public final View firstContainer;
        public final View firstSelector;
        public final ImageView secondThumb;
        public final TextView secondTitle;
        public final TextView secondDate;
        public final TextView secondDuration;
        public final View secondContainer;
        public final View secondSelector;
        public final ImageView thirdThumb;
        public final TextView thirdTitle;
        public final TextView thirdDate;
        public final TextView thirdDuration;
        public final View thirdContainer;
        public final View thirdSelector;
        public final ImageView fourthThumb;
        public final TextView fourthTitle;
        public final TextView fourthDate;
        public final TextView fourthDuration;
        public final View fourthContainer;
        public final View fourthSelector;
        public final ImageView fifthThumb;
        public final TextView fifthTitle;
        public final TextView fifthDate;
        public final TextView fifthDuration;
        public final View fifthContainer;
        public final View fifthSelector;
        public final ImageView sixthThumb;
        public final TextView sixthTitle;
        public final TextView sixthDate;
        public final TextView sixthDuration;
        public final View sixthContainer;
        public final View sixthSelector;

        public ItemViewHolder(View root) {
            categoryName = root.findViewById(R.id.category_name);
            categoryNum = root.findViewById(R.id.category_num);
            moreButton = root.findViewById(R.id.more_btn);

            // Slots one and two use the same ids and are told apart only by the block they are
            // searched in. Their date and container ids come from the com.garrinix resources.
            firstThumb = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.item_video_thumb_iv);
            firstTitle = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView1);
            firstDate = root.findViewById(R.id.first_video).findViewById(com.garrinix.R.id.textView2);
            firstDuration = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.item_video_duration_tv);
            firstContainer = root.findViewById(R.id.first_video).findViewById(com.garrinix.R.id.container);
            firstSelector = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.selector1);

            secondThumb = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.item_video_thumb_iv);
            secondTitle = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView1);
            secondDate = root.findViewById(R.id.second_video).findViewById(com.garrinix.R.id.textView2);
            secondDuration = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.item_video_duration_tv);
            secondContainer = root.findViewById(R.id.second_video).findViewById(com.garrinix.R.id.container);
            secondSelector = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.selector1);

            // Slot three uses the second set of ids, with suffix 2, inside first_video. Slot five
            // uses the third set, with suffix 3, so first_video holds three slots.
            thirdThumb = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.imageView21);
            thirdTitle = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView21);
            thirdDate = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView22);
            thirdDuration = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView23);
            thirdContainer = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.container2);
            thirdSelector = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.selector2);

            fourthThumb = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.imageView21);
            fourthTitle = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView21);
            fourthDate = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView22);
            fourthDuration = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView23);
            fourthContainer = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.container2);
            fourthSelector = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.selector2);

            fifthThumb = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.imageView31);
            fifthTitle = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView31);
            fifthDate = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView32);
            fifthDuration = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.textView33);
            fifthContainer = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.container3);
            fifthSelector = root.findViewById(R.id.first_video).findViewById(com.norbevex.R.id.selector3);

            sixthThumb = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.imageView31);
            sixthTitle = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView31);
            sixthDate = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView32);
            sixthDuration = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.textView33);
            sixthContainer = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.container3);
            sixthSelector = root.findViewById(R.id.second_video).findViewById(com.norbevex.R.id.selector3);

        }
    }


}

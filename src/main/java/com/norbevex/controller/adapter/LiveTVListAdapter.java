/*
 * Feeds a list view with live TV channels fetched page by page through the base paging adapter.
 * getView binds each row's name, preview image and logo with the shared Glide RequestManager and
 * asks the base class for the next page when the row is near the end. onResponse parses each page,
 * appends its channels to mItems, keeps the next page URL and sets mWholeListLoaded once no
 * further page should be requested.
 */
package com.norbevex.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.model.LiveTV;
import com.norbevex.model.server.LiveTVListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;

public class LiveTVListAdapter extends SabaBaseAdapter<LiveTV, LiveTVListResponse> {
    public final RequestManager requestManager;


    public LiveTVListAdapter(FragmentActivity fragmentActivity, RequestManager requestManager, String... args) {
        super(fragmentActivity,RequestType.LIVE_TV, args);
        this.requestManager = requestManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Starts the next page as scrolling nears the end. With, say, 20 items and a
        // LOAD_CALL_VIEW_SIZE of 5, positions 16 to 19 trigger it, unless a load is already
        // running or the last page has already arrived.
        if (!mIsloading && position > mItems.size() - LOAD_CALL_VIEW_SIZE && !mWholeListLoaded) {
            load();
        }
        LiveTV liveTV = mItems.get(position);
        // New rows get a holder stored as the view tag and recycled rows reuse it, so findViewById
        // runs only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_tv_list_item, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(liveTV.getName());
        requestManager.load(liveTV.getPreview())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.previewImage);
        requestManager.load(liveTV.getLogo())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.logoImage);

        return convertView;
    }

    @Override
    public void onResponse(Requestable request, Object result) {
        super.onResponse(request, result);
        // A page that parses to null is treated as a failed request and also stops paging, so
        // getView will not call load again.
        mResponse = mGson.fromJson(result.toString(), LiveTVListResponse.class);
        if (mResponse == null) {
            onErrorResponse(request, new VolleyError());
            mWholeListLoaded = true;
            return;
        }

        mRequestUrl = mResponse.getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;
        // A page without a channel array ends paging and reports whether earlier pages left any
        // items, but it returns without refreshing the list.
        if (mResponse.tv == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);
            return;
        }

        for (LiveTV tv : mResponse.tv)
            mItems.add(tv);
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);

        // A page shorter than SCREEN_ITEMS is taken as the last one, even when a next-page URL
        // came with it.
        if (mResponse.tv.size() < SabaBaseAdapter.SCREEN_ITEMS)
            mWholeListLoaded = true;

        notifyDataSetChanged();
    }

    public class ItemViewHolder {
        public final TextView nameText;
        public final ImageView previewImage;
        public final ImageView logoImage;

        public ItemViewHolder(View root) {
            nameText = root.findViewById(com.norbevex.R.id.textView1);
            previewImage = root.findViewById(com.norbevex.R.id.item_video_thumb_iv);
            logoImage = root.findViewById(R.id.imageView2);
        }
    }


}

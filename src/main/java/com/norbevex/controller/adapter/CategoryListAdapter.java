/*
 * Paged list adapter for categories. getView binds each Category's name and image into a recycled
 * row and asks the base class to load more near the end of the list. onResponse parses each
 * CATEGORIES reply with Gson, appends its categories to mItems and decides when paging stops. The
 * two share mItems, mRequestUrl and mWholeListLoaded: onResponse sets mRequestUrl to the next
 * page, and once mWholeListLoaded is true getView stops calling load().
 */
package com.norbevex.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.model.Category;
import com.norbevex.model.server.CategoryListResponse;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.Requestable;

public class CategoryListAdapter extends SabaBaseAdapter<Category, CategoryListResponse> {
    public final RequestManager requestManager;

    public CategoryListAdapter(FragmentActivity context, RequestManager requestManager, String... args) {
        super(context, RequestType.CATEGORIES, args);
        this.requestManager = requestManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Loading starts once the bound position is within LOAD_CALL_VIEW_SIZE of the end. For
        // example, with 20 items and a size of 5, positions 16 to 19 call load(). mIsloading is
        // not checked here.
        if (position > mItems.size() - LOAD_CALL_VIEW_SIZE && !mWholeListLoaded)
            load();
        ItemViewHolder holder;
        // A new row is inflated, with its holder stored as the view tag, only when convertView is
        // null; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category_list_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ItemViewHolder) convertView.getTag();

        final Category category = mItems.get(position);

        holder.nameView.setText(category.getName());
        // The image is loaded center-cropped with a cross-fade into the row's thumbnail, using the
        // RequestManager given at construction.
        requestManager.load(category.getImgSrc())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbView);

        return convertView;
    }

    @Override
    public void onResponse(Requestable requestable, Object response) {
        super.onResponse(requestable, response);
        // A null parse result is reported through onErrorResponse with an empty VolleyError and
        // ends paging, so no further load is attempted.
        mResponse = mGson.fromJson(response.toString(), CategoryListResponse.class);
        if (mResponse == null) {
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }
        // A null or empty next-page URL marks the list complete, but this page's categories are
        // still appended below.
        mRequestUrl = mResponse.getNextPage();
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;
        // With no categories array, paging ends and the listener still learns whether earlier
        // pages left any items.
        if (mResponse.categories == null) {
            mWholeListLoaded = true;
            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);
            return;
        }
        for (Category item : mResponse.categories) {
            mItems.add(item);
        }
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);
        // A page shorter than SCREEN_ITEMS is treated as the last one, even when a next-page URL
        // was given.
        if (mResponse.categories.size() < SCREEN_ITEMS)
            mWholeListLoaded = true;
        notifyDataSetChanged();
    }

    public class ItemViewHolder {

        public final TextView nameView;
        public final ImageView thumbView;

        public ItemViewHolder(View view) {
            nameView = view.findViewById(com.norbevex.R.id.textView1);
            thumbView = view.findViewById(com.norbevex.R.id.item_video_thumb_iv);
        }
    }
}

/*
 * Paged list adapter for video comments that binds each CommentItem into a row, appends pages
 * parsed by onResponse and lets the user delete a comment. getView calls load() near the end of
 * the list and opens the sender's profile on an avatar tap. When the item has a delete URL,
 * getView also shows a delete button whose confirmation dialog calls deleteComment. deleteComment
 * sends a COMMENT_DELETE request to that URL; on a success reply it removes the item at the
 * captured position from mItems and refreshes the list. The caller supplies the request type used
 * for paging.
 */
package com.norbevex.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.features.player.model.VideoCommentsResp;
import com.norbevex.model.CommentItem;
import com.norbevex.network.RequestType;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends SabaBaseAdapter<CommentItem, VideoCommentsResp> {
    public final RequestManager requestManager;
    public final int layoutResId;

    public CommentListAdapter(FragmentActivity activity, RequestType requestType, RequestManager requestManager, String... args) {
        super(activity, requestType, args);
        this.requestManager = requestManager;
        this.layoutResId = R.layout.item_comment_list_item;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // More pages are requested only when no load is in flight, paging isn't finished and the
        // position is past mItems.size() - LOAD_CALL_VIEW_SIZE.
        if (!mIsloading && !mWholeListLoaded && position > mItems.size() - LOAD_CALL_VIEW_SIZE)
            load();
        final CommentItem commentItem = mItems.get(position);

        ItemViewHolder itemViewHolder;

        if (view == null) {
            view = mInflater.inflate(layoutResId, viewGroup, false);
            itemViewHolder = new ItemViewHolder(view);
            view.setTag(itemViewHolder);
        } else
            itemViewHolder = (ItemViewHolder) view.getTag();

        // Glide loads the sender's photo center-cropped with a cross-fade into the avatar view.
        requestManager.load(commentItem.getProfilePhoto())
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemViewHolder.senderImage);

        // The listener is set again on each bind, so a recycled row opens the profile of the
        // comment it now shows.
        itemViewHolder.senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(AparatIntent.createProfileIntent(commentItem.getUsername(), commentItem.getName()));
            }
        });

        itemViewHolder.senderName.setText(commentItem.getName());
        itemViewHolder.timeView.setText(commentItem.getSdate());
        itemViewHolder.bodyView.setText(commentItem.getBody());

        // The delete button appears only when the item carries a delete URL. Otherwise it is set
        // to GONE, which also hides it on a recycled row that showed it before. Its click listener
        // is replaced on each bind for the same reason.
        if (commentItem.getDelete_url() != null) {
            itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
            itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(mActivity).title(R.string.delete_comment)
                            .content(R.string.sure_to_delete)
                            .positiveText(R.string.yes).negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // deleteComment receives the position from this bind. It uses
                                    // that position to index mItems when building the request and
                                    // again when removing the item on success.
                                    deleteComment(position);
                                }

                            }).show();
                }
            });
        } else
            itemViewHolder.deleteButton.setVisibility(View.GONE);
        // The sender's name and username are also tagged on the row view under string-resource
        // keys, so they can be read from the view without the holder.
        view.setTag(R.string.tag_sender_name, commentItem.getName());
        view.setTag(R.string.tag_sender_username, commentItem.getUsername());
        return view;
    }

    @Override
    public void onResponse(Requestable requestable, Object response) {
        super.onResponse(requestable, response);
        // A null parse is reported as an error with an empty VolleyError and stops further paging.
        mResponse = mGson.fromJson(response.toString(), VideoCommentsResp.class);
        if (mResponse == null) {
            onErrorResponse(requestable, new VolleyError());
            mWholeListLoaded = true;
            return;
        }

        // The next page's URL comes with the reply; without one, paging ends.
        mRequestUrl = mResponse.getNextPage();
        // A null or empty next-page URL ends paging, but this page's comments are still appended.
        if (mRequestUrl == null || mRequestUrl.equalsIgnoreCase(""))
            mWholeListLoaded = true;

        // With no data list, paging ends, and the listener is told empty or non-empty based on
        // items from earlier pages.
        if (mResponse.getData() == null) {
            mWholeListLoaded = true;

            if (mItems.isEmpty())
                mAdapterListener.onEmptyData(mRequestType);
            else
                mAdapterListener.onNonEmptyData(mRequestType);
            return;
        }
        for (CommentItem item : mResponse.getData()) {
            mItems.add(item);
        }

        // The empty or non-empty callback fires after every page and counts all items loaded so
        // far.
        if (mItems.isEmpty())
            mAdapterListener.onEmptyData(mRequestType);
        else
            mAdapterListener.onNonEmptyData(mRequestType);

        // A page with fewer than SCREEN_ITEMS comments is treated as the last.
        if (mResponse.getData().size() < SCREEN_ITEMS)
            mWholeListLoaded = true;

        notifyDataSetChanged();
    }

    /**
     * Builds a one-off request on the item's delete URL and queues it on the shared
     * NetworkManager. The item leaves the list only after the reply reports success.
     */
    private void deleteComment(final int position) {

        com.garrinix.network.RequestManager mDeleteRequestManager = new com.garrinix.network.RequestManager<>(RequestType.COMMENT_DELETE,
                mItems.get(position).getDelete_url(), new SabaRequestListener() {

            @Override
            public void onResponse(Requestable requestable, Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Success means the string under the COMMENT_DELETE method name contains
                    // "success". Any other value shows the retry toast and keeps the item. A reply
                    // without that key throws JSONException, which is only printed.
                    if (json.getString(RequestType.COMMENT_DELETE.getMethodName()).contains("success")) {
                        Toast.makeText(mActivity, R.string.deleted_comment, Toast.LENGTH_SHORT).show();
                        // Removing the item shifts later items down by one, and
                        // notifyDataSetChanged redraws the rows to match.
                        mItems.remove(position);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, R.string.retry_delete, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a network error the list stays unchanged and no message is shown.
            @Override
            public void onErrorResponse(Requestable requestable, VolleyError error) {

            }

            @Override
            public Integer[] getRequestTags() {
                return new Integer[0];
            }
        });
        NetworkManager.getInstance().addToRequestQueue(mDeleteRequestManager);
    }

    /**
     * Looks up the row's views once per inflated row; getView reuses them through the view tag.
     */
    public class ItemViewHolder {
        public final ImageView senderImage;
        public final TextView senderName, timeView, bodyView;
        public final Button deleteButton;

        public ItemViewHolder(View view) {
            senderImage = view.findViewById(R.id.sender_image);
            senderName = view.findViewById(R.id.sender_name);
            timeView = view.findViewById(R.id.time);
            bodyView = view.findViewById(R.id.body);

            deleteButton = view.findViewById(R.id.delete);
        }
    }

}

/*
 * Lists live chat entries in two forms: join-room events and ordinary comments. getItemViewType
 * picks the form from each item's type. getLayout and getViewHolder turn that view type into a
 * layout and a holder, and the holder fills the row, loading avatars through the shared
 * RequestManager. No click listeners are attached.
 */
package com.norbevex.ui.adapters

import android.view.View
import android.widget.TextView

import com.norbevex.R
import com.norbevex.models.entities.LiveComment
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

import de.hdodenhof.circleimageview.CircleImageView

class LiveCommentAdapter(
        val requestManager: RequestManager
) : BaseLceAdapter<BaseViewHolder<LiveComment>, LiveComment>() {
    /**
     * JOIN_ROOM_EVENT maps to the event row, and every other type is shown as a comment.
     */
    override fun getItemViewType(position: Int): Int = when (mItems[position].type) {
        LiveComment.Type.JOIN_ROOM_EVENT -> EVENT_VIEW_TYPE
        else -> COMMENT_VIEW_TYPE
    }

    override fun getViewHolder(parent: View, viewType: Int): BaseViewHolder<LiveComment> = when (viewType) {
        EVENT_VIEW_TYPE -> EventViewHolder(parent, requestManager)
        COMMENT_VIEW_TYPE -> CommentViewHolder(parent, requestManager)
        else -> CommentViewHolder(parent, requestManager)
    }

    override fun getLayout(viewType: Int): Int {
        return if (viewType == EVENT_VIEW_TYPE) R.layout.item_live_event_layout else R.layout.item_live_comment_layout
    }

    /**
     * Overridden as a no-op, so no click listeners are set on comment or event rows here.
     */
    override fun configOnClickListeners(rootView: View, viewType: Int) = Unit

    class CommentViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<LiveComment>(view) {
        override fun bind(baseItem: LiveComment) {
            itemView.findViewById<TextView>(R.id.live_comment_item_comment_tv).text = baseItem.comment
            itemView.findViewById<TextView>(R.id.live_comment_item_username_tv).text = "${baseItem.username}"
            requestManager
                    .load(baseItem.avatar)
                    .apply(RequestOptions.fitCenterTransform())
                    .into(itemView.findViewById<CircleImageView>(R.id.live_comment_item_avatar_iv))

        }
    }

    class EventViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<LiveComment>(view) {
        override fun bind(baseItem: LiveComment) {
            // Only JOIN_ROOM_EVENT items reach this holder through getItemViewType, so the text is
            // in practice the user_joined string. Any other type leaves it blank.
            itemView.findViewById<TextView>(R.id.live_event_item_description_tv).text = when (baseItem.type) {
                LiveComment.Type.JOIN_ROOM_EVENT -> {
                    itemView.resources.getString(R.string.user_joined)
                }
                else -> {
                    ""
                }
            }
            itemView.findViewById<TextView>(R.id.live_event_item_username_tv).text = baseItem.username
        }
    }

    companion object {
        /**
         * These ids only need to differ from each other within this adapter.
         */
        const val EVENT_VIEW_TYPE = 11
        const val COMMENT_VIEW_TYPE = 12

    }
}

/*
 * Declares the callbacks that a row list raises when the user taps on headers, videos, live items,
 * profiles, follow buttons, show-more items, posters or update rows.
 */
package com.norbevex.features.home

import com.norbevex.features.home.model.Channel
import com.norbevex.features.home.model.Follow
import com.norbevex.features.home.model.Link
import com.norbevex.features.home.model.RowViewModel
import com.garrinix.model.UpdateEvent

interface OnRowItemClickListener {
    fun onHeaderClick(id: String?, title: String?, link: Link?)
    fun onVideoClick(uid: String)
    fun onLiveClick(liveCode: String?, userName: String?, thumbnail: String?)
    fun onProfileClick(channel: Channel)
    /**
     * The position and the onResponse callback are passed along so the tapped item can be updated
     * with the resulting Follow.
     */
    fun onFollowClick(status: String?, link: String?, position: Int, onResponse: (Int, Follow) -> Unit)
    fun onShowMoreClickListener(moreItems: RowViewModel.ShowMore)
    fun onPosterClick(link: Link, title: String?)
    fun onUpdateClick(updateEvent: UpdateEvent)
}

/*
 * Lists videos in tiles half the screen wide less a margin. It reuses the category video holder
 * and its binding, with a shared Glide request manager.
 */
package com.norbevex.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norbevex.R
import com.norbevex.model.VideoItem
import com.bumptech.glide.RequestManager
import com.mikepenz.materialize.util.UIUtils

class VitrinVideosAdapter : BaseLceAdapter<VideoItem, CategoryVideosAdapter.CategoryVideosViewHolder> {

	val requestManager: RequestManager

	constructor(onItemClickListener: BaseLceAdapter.ItemClickListener, requestManager: RequestManager) : super(onItemClickListener) {
		this.requestManager = requestManager
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryVideosAdapter.CategoryVideosViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.vitrin_list_item, parent, false)
		// Width is (screen width minus 32dp) divided by 2; on a 1080 px screen at density 3, 32dp
		// is 96 px, giving (1080 - 96) / 2 = 492 px.
		val width = ((UIUtils.getScreenWidth(parent.context) - UIUtils.convertDpToPixel(32f, parent.context)) / 2).toInt()
		view.layoutParams.width = width

		// The adapter itself is the click listener for every tile.
		return VitrinVideosAdapter.CategoryVideosViewHolder(view, this, requestManager)
	}

	class CategoryVideosViewHolder : CategoryVideosAdapter.CategoryVideosViewHolder {

		constructor(itemView: View, mOnClickListener: View.OnClickListener, requestManager: RequestManager) : super(itemView, mOnClickListener, requestManager)

		override fun bind(videoItem: VideoItem) {
			super.bind(videoItem)
		}
	}
}

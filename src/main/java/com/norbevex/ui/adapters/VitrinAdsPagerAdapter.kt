/*
 * Pages through a fixed list of advertisements, with one inflated poster view per page, and that
 * view also serves as the page key. Each page loads its ad picture through Glide and hides its
 * progress bar once loading ends, whether it succeeds or fails. A tap anywhere on the page passes
 * the page's ad to the click callback.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter

import com.norbevex.R
import com.norbevex.models.entities.AdvertiseItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.garrinix.androidcore.commons.inflate
import com.garrinix.androidcore.commons.toGone

import kotlinx.android.synthetic.main.item_vitrin_ads_layout.view.*

import timber.log.Timber

class VitrinAdsPagerAdapter constructor(
	private val ads: List<AdvertiseItem>
	, private val posterHeight: Int
	, private val onAdClickListener: (AdvertiseItem) -> Unit
) : PagerAdapter() {
	/**
	 * Gray shows while a poster loads, and dark gray replaces one that fails.
	 */
	private val placeholderDrawable = ColorDrawable(Color.GRAY)
	private val errorDrawable = ColorDrawable(Color.DKGRAY)

	/**
	 * instantiateItem returns the page view as its key, so a page matches only its own view.
	 */
	override fun isViewFromObject(view: View, `object`: Any) = view == `object`

	override fun getCount() = ads.size

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val aparatAd = ads[position]
		Timber.d("aparatAd:[%s]", aparatAd)
		val view: View = container.inflate(R.layout.item_vitrin_ads_layout)
		view.setOnClickListener {
			onAdClickListener(aparatAd)
		}
		val layoutParams = container.layoutParams as FrameLayout.LayoutParams
		// Drops any earlier request on the image view before starting a new one.
		Glide.with(view).clear(view.vitrin_ads_item_iv)
		// Posters are decoded at screen width by posterHeight pixels and center cropped to fill
		// that box.
		Glide.with(view)
				.load(aparatAd.pic)
				.apply(RequestOptions.centerCropTransform()
						.error(errorDrawable)
						.placeholder(placeholderDrawable)
						.override(container.resources.displayMetrics.widthPixels, posterHeight)
				)
				.listener(object : RequestListener<Drawable?> {
					// Returning false in both callbacks lets Glide still put the error or loaded
					// drawable into the image view.
					override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
						view.vitrin_ads_item_pb.toGone()
						return false
					}
					override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
						view.vitrin_ads_item_pb.toGone()
						return false
					}
				})
				.into(view.vitrin_ads_item_iv)

		container.addView(view)
		return view
	}

	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		container.removeView(`object` as View)
	}
}

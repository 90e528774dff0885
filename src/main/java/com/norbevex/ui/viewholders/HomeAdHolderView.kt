package com.norbevex.ui.viewholders

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.norbevex.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.freegeek.android.materialbanner.holder.Holder
import com.garrinix.model.server.AdvertiseItem

/**
 * Builds and fills one banner page for an advertise item. The single-argument a inflates the
 * layout and keeps its image, title and progress views in fields, and the positional a later fills
 * those same views, so it must run after the view-creating call. Which picture is loaded depends
 * on the orientation captured at construction. Glide loads it into a custom target that shows the
 * drawable and hides the progress bar once ready.
 */
class HomeAdHolderView(context: Context) : Holder<AdvertiseItem> {
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Read once in the constructor; a rotation after this instance exists is not seen by it.
     */
    private val isLandscape: Boolean = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun a(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null)
        imageView = view.findViewById(R.id.imageView)
        titleView = view.findViewById(R.id.txt_title)
        progressBar = view.findViewById(R.id.progress)
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        return view
    }

    override fun a(context: Context, position: Int, data: AdvertiseItem) {
        titleView?.text = data.title
        Glide.with(imageView?.context).load(if (isLandscape) data.pic_h else data.pic_v)
                .apply(RequestOptions().m())
                .into(object : ViewTarget<ImageView, Drawable>(imageView) {
                    override fun onResourceReady(drawable: Drawable?, transition: Transition<in Drawable>?) {
                        view.setImageDrawable(drawable?.current)
                        progressBar?.visibility = View.GONE
                    }
                })
    }

}

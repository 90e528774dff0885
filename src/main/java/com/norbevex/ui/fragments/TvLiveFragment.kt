/*
 * Shows a list of live channels by filling in the hooks of a generic load/content/error fragment.
 * It supplies the injected presenter, the adapter, the grid layout manager and this fragment as
 * the view. A tapped channel starts a direct-video intent built from its path. After the base view
 * is created, it swaps the error and empty images for untinted drawables.
 */
package com.norbevex.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.Channel
import com.norbevex.mvp.presenters.LiveChannelsPresenter
import com.norbevex.mvp.views.LiveChannelsView
import com.norbevex.ui.adapters.LiveChannelsAdapter
import com.garrinix.androidcore.widgets.RtlGridLayoutManager
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getItem
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import javax.inject.Inject

class TvLiveFragment : BaseLceFragment<LiveChannelsAdapter.ViewHolder, Channel>(), LiveChannelsView {

    /**
     * The getter is renamed for the JVM so it does not clash with the getPresenter() override,
     * which returns BasePresenter.
     */
    @Inject
    @get:JvmName("getChannelsPresenter")
    lateinit var presenter: LiveChannelsPresenter

    /**
     * Presenter results go straight to the base class's bind, which is given the refresh flag.
     */
    override fun bindChannelList(channels: ArrayList<Channel>, isRefresh: Boolean) {
        bind(channels, isRefresh)
    }

    override fun inject() {
        AparatApp.getComponent(this).inject(this)
    }

    override fun setPresenterArgs() {
    }

    override fun getMvpView(): BaseView = this

    override fun getPresenter(): BasePresenter = presenter

    /**
     * Column width and count are not passed on to this adapter. A click finds the Channel for the
     * tapped view, then opens its path.
     */
    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): LiveChannelsAdapter {
        return LiveChannelsAdapter(Glide.with(this)) { view, _ ->
            val item = mRecyclerView.getItem<Channel>(view) as Channel
            startActivity(AparatIntent.createDirectVideo(item.path))
        }
    }

    override fun getRecyclerLayoutManager(columnCount: Int) = RtlGridLayoutManager(context, columnCount, LinearLayoutManager.VERTICAL, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views may be absent, hence the safe calls. A null tint list shows each drawable in
        // its own colors.
        getErrorView()?.findViewById<ImageView>(R.id.error_view_img_iv)?.let {
            it.setImageResource(R.drawable.ic_network_issue)
            ImageViewCompat.setImageTintList(it, null)
        }

        getEmptyView()?.findViewById<ImageView>(R.id.empty_view_img_iv)?.let {
            it.setImageResource(R.drawable.ic_empty_state)
            ImageViewCompat.setImageTintList(it, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

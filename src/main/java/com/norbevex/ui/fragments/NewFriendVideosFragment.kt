/*
 * Shows an endlessly scrolling list of videos from followed channels, with a presenter feeding the
 * base loading/content/error fragment. The presenter delivers pages through bindVideos, and
 * onLoadMore gives the base class a callback that asks it for the next page. The presenter is
 * started in onResume and stopped in onPause. A logged-out user sees the empty view turned into a
 * login prompt, and coming back from that login screen makes the presenter reload.
 */
package com.norbevex.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.KVideoItem
import com.norbevex.mvp.presenters.NewFollowersVideosPresenter
import com.norbevex.mvp.views.NewFollowersVideosView
import com.norbevex.ui.adapters.NewFollowerVideosAdapter
import com.norbevex.utils.ActivityNavigator
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getItem
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import timber.log.Timber
import javax.inject.Inject

class NewFriendVideosFragment :
  BaseLceFragment<NewFollowerVideosAdapter.ViewHolder, KVideoItem>(),
  NewFollowersVideosView {

  /**
   * Filled by inject() through the app component together with the presenter.
   */
  @Inject
  lateinit var mActivityNav: ActivityNavigator

  /**
   * JvmName renames the property getter so it does not clash with the getPresenter() override,
   * which returns the BasePresenter type.
   */
  @Inject
  @get:JvmName("getFollowersPresenter")
  lateinit var presenter: NewFollowersVideosPresenter

  companion object {
    const val REQUEST_LOGIN_CODE = 11

    fun newInstance(id: String): NewFriendVideosFragment {
      val fragment = NewFriendVideosFragment()
      val bundle = Bundle()
      bundle.putString("todo_id_key", id)
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Endless loading is turned on here and works together with the callback from onLoadMore.
   */
  override fun hasEndless(): Boolean {
    return true
  }

  override fun getMvpView(): BaseView = this

  override fun getPresenter(): BasePresenter = presenter

  override fun inject() {
    AparatApp.getComponent(this).inject(this)
  }

  override fun bindVideos(videosList: ArrayList<KVideoItem>?, isRefresh: Boolean) {
    bind(videosList, isRefresh)
  }

  override fun onStop() {
    super.onStop()
    Timber.d("onStop")
  }

  override fun onPause() {
    Timber.d("onPause")
    // The presenter is stopped in onPause, not onStop, as the counterpart of onStart in onResume.
    super.onPause()
    presenter.onStop()
  }

  override fun onResume() {
    super.onResume()
    presenter.onStart()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Any result from the login screen, including a cancel, triggers a refresh; the presenter then
    // shows either the list or the login prompt again.
    if (requestCode == REQUEST_LOGIN_CODE)
      presenter.onRefreshData()
  }

  override fun getRecyclerAdapter(
    columnWidth: Int,
    columnCount: Int
  ): BaseAdapter<NewFollowerVideosAdapter.ViewHolder, KVideoItem> {
    // The first click handler opens video details by the item's uid and the second opens the
    // sender's profile. Both look up the item from the clicked view and do nothing if none is
    // found.
    return NewFollowerVideosAdapter(Glide.with(this),
      { v, _ ->
        val item = mRecyclerView.getItem<KVideoItem>(v)
        item?.let {
          activity?.let { activity ->
            mActivityNav.showVideoDetails(activity, item.uid)
          }
        }
      },
      { v, _ ->
        val item: KVideoItem? = mRecyclerView.getItem(v)
        item?.let {
          startActivity(AparatIntent.createProfileIntent(item.username, item.sender_name))
        }

      })
  }

  override fun showNotLoggedInView() {

    // The error view is hidden so that only the login prompt is visible.
    val errorView = getErrorView()
    errorView?.visibility = View.GONE

    val emptyView = getEmptyView()
    emptyView?.apply {
      visibility = View.VISIBLE

      // The empty view's retry button is turned into a login button that starts login for
      // REQUEST_LOGIN_CODE.
      this.findViewById<Button>(R.id.empty_view_retry_btn).visibility = View.VISIBLE
      this.findViewById<Button>(R.id.empty_view_retry_btn).text = getString(R.string.login_to_aparat)
      this.findViewById<Button>(R.id.empty_view_retry_btn).setOnClickListener {
        startActivityForResult(AparatIntent.createLoginIntent(), REQUEST_LOGIN_CODE)
      }
      this.findViewById<TextView>(R.id.empty_view_title_tv).text = getString(R.string.no_channel_desc)

    }
  }

  override fun onLoadMore(): () -> Unit {
    return { presenter.onLoadMore() }
  }

  override fun setPresenterArgs() {

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    getErrorView()?.findViewById<ImageView>(R.id.error_view_img_iv)?.let {
      it.setImageResource(R.drawable.ic_network_issue)
      // The tint is cleared so the drawable shows in its own colors.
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

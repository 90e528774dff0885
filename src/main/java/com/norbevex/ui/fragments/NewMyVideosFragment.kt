package com.norbevex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.norbevex.R
import com.norbevex.features.myvideos.MyVideosFragmentAdapter
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.widget.MaterialBadgeTextView
import com.google.android.material.tabs.TabLayout
import com.garrinix.androidcore.ui.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_new_myvideos.*

/**
 * tab main view of my videos section.
 * **/
class NewMyVideosFragment : BaseFragment() {

    // Set false by updateTabTitle and true by clearBadge, so it is always the opposite of
    // mShouldRefreshMyVideos after either call.
    var mIsBadgeCleared: Boolean = false
    // Set true whenever a badge gets a new value and false once the sent tab's badge is cleared.
    var mShouldRefreshMyVideos: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_new_myvideos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // change App's toolbar text and menu.
        activity.let {
            (it as? NewUploadVideoActivity)?.let { newUploadActivity ->
                newUploadActivity.setViewAsMyVideosSection()
                // remove shadow from [TabLayout] to look flat.
                (newUploadActivity.supportActionBar)?.elevation = 0f
            }
        }

        view.findViewById<ViewPager>(R.id.myvideos_fragment_viewpager).apply {
            this.adapter = MyVideosFragmentAdapter(childFragmentManager)
            // With three pages, a limit of 2 keeps every page alive whichever tab is showing.
            offscreenPageLimit = 2
            this@NewMyVideosFragment.myvideos_fragment_tablayout.setupWithViewPager(this)
        }

        // init tabs
        val inflater = LayoutInflater.from(activity)
        // The order must match the adapter's pages, since tab i takes tabTitles[i]; more than
        // three tabs would index past the array.
        val tabTitles: Array<Int> = arrayOf(R.string.uploading, R.string.draft, R.string.sent)
        // Forced LTR keeps positions 0, 1 and 2 in the same left-to-right order under RTL locales.
        ViewCompat.setLayoutDirection(myvideos_fragment_tablayout, ViewCompat.LAYOUT_DIRECTION_LTR)
        for (i in 0 until myvideos_fragment_tablayout.tabCount) {
            myvideos_fragment_tablayout.getTabAt(i)?.let {
                val v = inflater.inflate(R.layout.tab_my_videos_layout, null)

                // init title of tab.
                v.apply {
                    val tvTitle = findViewById<TextView>(R.id.my_videos_tab_title_tv)
                    tvTitle.text = getString(tabTitles[i])
                }

                it.customView = v
            }
        }

        //select one tab
        val tabNumArg = arguments?.getString("isUploading")
        // 0 = uploading tab
        // 1 = draft tab
        // 2 = sent tab (default tab to shown)
        if (tabNumArg != null && tabNumArg.contentEquals("yes")) {
            // Only the exact string "yes" opens the uploading tab; a missing or other argument
            // falls through to the sent tab.
            selectTab(MyVideosFragmentAdapter.UPLOADING_TAB)
        } else {
            selectTab(MyVideosFragmentAdapter.SENT_VIDEOS_TAB)
        }

        //show & hide badge of tabs when user is choosing tabs.
        view.findViewById<TabLayout>(R.id.myvideos_fragment_tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            // This listener is added after the initial selectTab, so opening on the sent tab does
            // not clear its badge; only a later selection of position 2 does, and reselecting
            // never does.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    if (it.position == MyVideosFragmentAdapter.SENT_VIDEOS_TAB) {
                        clearBadge(it.position)
                    }
                }
            }
        })

    }

    /**
     * to update badge of tab.
     * tab title's by index.
     * @param tabIndex index of tab to update.
     * @param msg new number of uploadingCount or video in list.
     * **/
    fun updateTabTitle(tabIndex: Int, msg: String) {
        // update tab title
        myvideos_fragment_tablayout.getTabAt(tabIndex)?.apply {
            // Tabs without a custom view are skipped; the badge view under this id must be a
            // MaterialBadgeTextView.
            customView?.let { it.findViewById<View>(R.id.my_videos_tab_badge_tv) as MaterialBadgeTextView }?.apply {
                text = msg
                visibility = View.VISIBLE
            }

        }

        mShouldRefreshMyVideos = true
        mIsBadgeCleared = false

        // if user is in the sent VideoList
        // refresh the list immediately and update badge with new sentCount.
        // else just notify data set will be changed when user comes back to the sent VideoList.
        myvideos_fragment_viewpager.apply {
            // The sent list is refreshed now only while it is the visible page; otherwise
            // mShouldRefreshMyVideos is left set for later.
            if (currentItem == MyVideosFragmentAdapter.SENT_VIDEOS_TAB) {
                (adapter as MyVideosFragmentAdapter).getFragment(MyVideosFragmentAdapter.SENT_VIDEOS_TAB)?.let { sentFragment ->
                    if (sentFragment is SentVideosFragment) {
                        // Skipped if page 2 is not yet created or is not a SentVideosFragment.
                        sentFragment.mPresenter.onRefreshData()
                    }
                }
            }
        }
    }

    /**
     * to select [TabLayout]'s tab.
     * showing one specific tab : [TabLayout]
     * @param index index of tab.
     * **/
    private fun selectTab(index: Int) {
        myvideos_fragment_tablayout.getTabAt(index)?.apply {
            select()
        }
    }

    /**
     * to clear badge of tab.
     * tab title's by index.
     * @param tabIndex index of tab to update.
     * **/
    fun clearBadge(tabIndex: Int) {
        // Refresh flag is reset before hiding, and the cleared flag is set only after the badge is
        // gone.
        mShouldRefreshMyVideos = false
        myvideos_fragment_tablayout.getTabAt(tabIndex)?.apply {
            customView?.let { it.findViewById<View>(R.id.my_videos_tab_badge_tv) as MaterialBadgeTextView }?.apply {
                visibility = View.GONE
            }
        }
        mIsBadgeCleared = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * No arguments are set, so this instance opens on the sent tab.
         */
        fun newInstance(): NewMyVideosFragment =
                NewMyVideosFragment()
    }
}

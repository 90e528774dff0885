/*
 * Supplies six fixed pages to a pager and translates navigation ids and visible positions into
 * fixed tab indices. getItem builds a new fragment for each index. instantiateItem and destroyItem
 * keep registeredFragments matched to the pages that currently exist. scrollTo depends on
 * isTvFragmentEnabled and advertiseMenuItem, so set them before calling it.
 */
package com.norbevex.features.home.view

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.norbevex.R
import com.norbevex.ui.fragments.ExploreFragment
import com.norbevex.ui.fragments.NewFriendVideosFragment
import com.norbevex.ui.fragments.TvLiveFragment
import com.norbevex.ui.fragments.WebViewFragment
import com.garrinix.app.fragment.DownloadsFragment
import com.garrinix.model.server.AdvertiseMenuItem

class HomePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Maps page index to its live fragment, filled only between instantiateItem and destroyItem.
     */
    private val registeredFragments: SparseArray<Fragment> = SparseArray()

    var advertiseMenuItem: AdvertiseMenuItem? = null
    var isTvFragmentEnabled = false

    /**
     * Each index has its own fragment type, and any unknown index also gets a downloads page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            HOME_TAB -> NewHomeFragment.newInstance()
            TV_LIVE_TAB -> TvLiveFragment()
            ADVERTISE_TAB -> WebViewFragment()
            EXPLORE_TAB -> ExploreFragment.newInstance()
            FRIENDS_TAB -> NewFriendVideosFragment()
            DOWNLOADS_TAB -> DownloadsFragment()
            else -> DownloadsFragment()
        }
    }

    override fun getCount(): Int = 6

    /**
     * Finds a page only while it is registered.
     */
    fun getRegisteredFragment(position: Int): Fragment = registeredFragments.get(position)

    /**
     * Any id not listed, not only the downloads item, maps to DOWNLOADS_TAB.
     */
    fun scrollToItemId(itemId: Int): Int =
        when (itemId) {
            R.id.bottom_nav_home -> HOME_TAB
            R.id.bottom_nav_live_tv -> TV_LIVE_TAB
            R.id.bottom_nav_advertise -> ADVERTISE_TAB
            R.id.bottom_nav_category -> EXPLORE_TAB
            R.id.bottom_nav_followers -> FRIENDS_TAB
            else -> DOWNLOADS_TAB
        }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Registers the fragment the superclass returns, which may be a restored one rather than a
        // new one from getItem.
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, any)
    }

    /**
     * Maps a visible position to a fixed index when optional tabs are hidden. With both off,
     * position 2 gives FRIENDS_TAB (4). With only the advertise item set, position 1 gives
     * ADVERTISE_TAB (2).
     */
    fun scrollTo(position: Int): Int {
        if (!isTvFragmentEnabled && advertiseMenuItem == null) {
            if (position == 1)
                return EXPLORE_TAB
            if (position == 2)
                return FRIENDS_TAB
            if (position == 3)
                return DOWNLOADS_TAB
        } else {
            if (isTvFragmentEnabled && position == 1)
                return TV_LIVE_TAB
            else if (advertiseMenuItem != null && position == 1)
                return ADVERTISE_TAB
            else if (position == 2)
                return EXPLORE_TAB
            else if (position == 3)
                return FRIENDS_TAB
            else if (position == 4)
                return DOWNLOADS_TAB
        }
        // Position 0 and positions not matched above come back unchanged.
        return position
    }

    companion object {

        const val HOME_TAB = 0
        const val TV_LIVE_TAB = 1
        const val ADVERTISE_TAB = 2
        const val EXPLORE_TAB = 3
        const val FRIENDS_TAB = 4
        const val DOWNLOADS_TAB = 5
    }
}

/*
 * Hosts a ViewPager of explore pages built by a nested FragmentStatePagerAdapter and reports page
 * changes to the host activity. onAttach injects dependencies and keeps the context as the tab
 * listener. onViewCreated sizes the adapter from AppSettings and registers this fragment as page
 * listener, after which each selected page goes to onTabSelected. The view must exist before
 * setViewpagerItem is called, since the pager is read from it.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.inflate
import com.norbevex.core.utils.AppSettings
import com.norbevex.ui.activities.MainActivity

import kotlinx.android.synthetic.main.fragment_explore.*

import timber.log.Timber

class ExploreFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private var tabsClickListener: ExploreTabsClickListener? = null

    /**
     * Resolves the ViewPager of the current view on each read, so it must not be read before the
     * layout is inflated.
     */
    val mViewPager: ViewPager get() = explore_vp
    private var adapter: ExploreAdapter? = null

    companion object {

        fun newInstance(): ExploreFragment {
            Timber.d("newInstance")
            val args = Bundle()
            val frag = ExploreFragment()
            frag.arguments = args
            return frag
        }


    }


    /**
     * Builds child pages from a page count set by the caller; getItem returns a new fragment on
     * each call.
     */
    class ExploreAdapter(mDefaultCount: Int, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private var defaultCount: Int = mDefaultCount

        fun getDefaultCount(): Int {
            return defaultCount
        }

        /**
         * A new count only reaches the pager after the pager is told its data changed.
         */
        fun setDefaultCount(defaultCount: Int) {
            this.defaultCount = defaultCount
        }

        override fun getCount(): Int {
            return defaultCount
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever the
            // data set changes.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // With one page it is always categories; with two, position 0 is trending and 1 is
            // categories, so the search page appears only with a count above two.
            return if (defaultCount == 1) {
                CategoriesFragment.newInstance()
            } else {
                when (position) {
                    0 -> TrendingVideosFragment()
                    1 -> CategoriesFragment.newInstance()
                    else -> SearchFragment()
                }
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AparatApp.getComponent(this).inject(this)
        // The cast requires the host to be MainActivity, otherwise attach throws a
        // ClassCastException.
        tabsClickListener = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        // Without a container no view is created.
        return if (container != null) container.inflate(R.layout.fragment_explore)
        else null
    }

    override fun onPageScrollStateChanged(state: Int) {


    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

        tabsClickListener?.onTabSelected(position)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        val vp = mViewPager
        // Two tabs when explore is enabled, otherwise only categories
        val default = if (AppSettings.isExploreEnabled) 2 else 1
        // The child fragment manager ties the pages' lifecycle to this fragment.
        adapter = ExploreAdapter(default, childFragmentManager)
        vp.adapter = adapter
        vp.addOnPageChangeListener(this)

    }

    fun setViewpagerItem(pos: Int) {
        Timber.d("setViewpagerItem")
        // When the position differs from the current page, ViewPager fires onPageSelected, which
        // forwards the position to the tab listener.
        mViewPager.currentItem = pos
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface ExploreTabsClickListener {
        fun onTabSelected(pos: Int)
    }
}

/*
 * Supplies the three My Videos pager tabs and tracks, by position, each fragment the pager
 * currently holds. This lets callers reach a live tab's fragment between instantiateItem and
 * destroyItem.
 */
package com.norbevex.features.myvideos

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.norbevex.ui.fragments.DraftUploadsFragment
import com.norbevex.ui.fragments.SentVideosFragment
import com.norbevex.ui.fragments.UploadingVideosFragment

class MyVideosFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Holds only fragments currently instantiated. getFragment returns null for a position not yet
     * created or already destroyed.
     */
    private var fragments = SparseArray<Fragment>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getFragment(position: Int) = fragments[position]

    /**
     * Any position other than UPLOADING_TAB or DRAFTS_TAB, including SENT_VIDEOS_TAB, falls to
     * SentVideosFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            UPLOADING_TAB -> UploadingVideosFragment.newInstance()
            DRAFTS_TAB -> DraftUploadsFragment.newInstance()
            else -> SentVideosFragment.newInstance()
        }
    }

    /**
     * super may return a fragment restored from saved state rather than one from getItem, so
     * caching here records the instance actually shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    /**
     * Must stay in step with the three tab constants.
     */
    override fun getCount(): Int {
        return 3
    }

    companion object {
        const val UPLOADING_TAB = 0
        const val DRAFTS_TAB = 1
        const val SENT_VIDEOS_TAB = 2
    }
}

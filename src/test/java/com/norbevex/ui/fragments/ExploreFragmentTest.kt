/*
 * Launches the main screen, switches the bottom navigation to the category item, then clicks rows
 * by their text and reads the next started intent from the shadow activity. find searches the view
 * tree depth first for a TextView whose whole text matches. clickRowOf climbs from that TextView
 * to the nearest view with a click listener. The second test builds the package's launch activity
 * itself, pauses and resumes it, then finds TrendingVideosFragment in nested fragment managers and
 * triggers a refresh through its presenter.
 */
package com.norbevex.ui.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.StandInRule
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.model.Category
import com.norbevex.ui.activities.CategoryVideosActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The explore tab of the main screen: trending videos and categories from the stand-in, each opening its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExploreFragmentTest {
    @get:Rule
    val standIn = StandInRule()

    private fun find(view: View, text: String): View? = when {
        // The whole text must match exactly; across children, the first match in child order wins.
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The list row that holds [text], clicked as a finger would. */
    private fun clickRowOf(root: View, text: String) {
        var row = find(root, text)!!
        // Starts at the TextView itself. If no ancestor has a listener, the climb reaches a parent
        // that is not a View, and the cast throws.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun trendingAndCategoriesOpenTheirScreens() {
        val activity = AppStart.launch(null)
        AppStart.settle(2000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.bottom_nav_category
        AppStart.settle(2500)
        val pages = activity.findViewById<View>(R.id.explore_vp)

        // trending ranks the hot videos by visits and likes
        clickRowOf(pages, "Derby highlights")
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        // SVUI carries the uid of the tapped video.
        assertEquals("hB4nE", video.getStringExtra("SVUI"))

        clickRowOf(pages, "Science")
        val category = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryVideosActivity::class.java.name, category.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("Science", category.getParcelableExtra<Category>(CategoryVideosActivity.EXTRA_CATEGORY_ITEM)!!.name)
    }

    /**
     * Looks in the given list first, then recurses into each fragment's child fragments; it
     * returns null if none is found anywhere.
     */
    private fun trendingOf(fragments: List<Fragment>): TrendingVideosFragment? =
            fragments.filterIsInstance<TrendingVideosFragment>().firstOrNull()
                    ?: fragments.firstNotNullOfOrNull { trendingOf(it.childFragmentManager.fragments) }

    @Test
    fun trendingStillRefreshesAfterTheScreenWasPausedAndResumed() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the !! then throws.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        AppStart.setDeviceId()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        AppStart.settle(2000)
        controller.get().findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.bottom_nav_category
        AppStart.settle(2500)
        // The pause and resume before the refresh are the case under test.
        controller.pause().resume()

        // what a pull on the list does
        val trending = trendingOf((controller.get() as FragmentActivity).supportFragmentManager.fragments)!!
        trending.mPresenter.onRefreshData()
        AppStart.settle(2500)

        // isRefreshing is false once the refresh has completed and cleared the indicator, even
        // after the pause and resume.
        assertFalse(trending.requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_base_swipe_layout).isRefreshing)
    }
}

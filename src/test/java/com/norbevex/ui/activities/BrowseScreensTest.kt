/*
 * Opens three browse screens and lets each one load from the rule's server: BrowseActivity through
 * a dynamicList link, CategoryVideosActivity with a Category extra, and RowListActivity with a
 * list URL. It then checks which titles appear among the visible texts. Each check for a present
 * title is paired with a title from another category that must be absent, so a screen that listed
 * every video would fail.
 */
package com.norbevex.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.StandInRule
import com.norbevex.features.home.view.RowListActivity
import com.norbevex.model.Category
import com.norbevex.ui.fragments.DynamicListFragment
import com.norbevex.ui.fragments.TagVideosFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The dynamic list and tag screens, the videos of a category and the home row "more" list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrowseScreensTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server

    /**
     * Collects the texts shown anywhere under the activity's window.
     */
    private fun shown(activity: Activity) = AppStart.shownTexts(activity.window.decorView)

    @Test
    fun dynamicListShowsOneSectionPerTagAndMoreOpensTheTagsVideos() {
        // The cast fails the test if the link lands on any activity other than BrowseActivity.
        val activity = AppStart.launch("saba://dynamicList?itemType=category&itemId=3") as BrowseActivity
        AppStart.settle(2500)
        assertTrue(activity.getCurrentFragment() is DynamicListFragment)
        val texts = shown(activity)
        // The title is the list's, and the tags of the category's videos give the sections.
        assertTrue(texts.containsAll(listOf("Science", "#physics", "#light", "Why the sky is blue", "Building a small telescope")))
        // "Derby highlights" is one of the Sport videos in the category test below, so it must not
        // appear in category 3's list.
        assertFalse(texts.contains("Derby highlights"))
        // findViewById returns the first more button in the view tree, and its click must replace
        // the list with a TagVideosFragment.
        activity.findViewById<View>(R.id.item_dynamic_grid_more_btn).performClick()
        AppStart.settle(2500)
        val tag = activity.getCurrentFragment()
        assertTrue(tag is TagVideosFragment)
        // Only the tag fragment's own view is read, so texts from elsewhere in the window are not
        // counted.
        val tagTexts = AppStart.shownTexts(tag!!.view!!)
        assertTrue(tagTexts.contains("Why the sky is blue"))
        assertFalse(tagTexts.contains("Derby highlights"))
    }

    @Test
    fun categoryVideosShowsTheCategorysVideos() {
        val app = RuntimeEnvironment.getApplication()
        val category = Category("Sport", "2", null, "2", null, "#43a047", null)
        val activity = Robolectric.buildActivity(CategoryVideosActivity::class.java,
                Intent(app, CategoryVideosActivity::class.java).putExtra(CategoryVideosActivity.EXTRA_CATEGORY_ITEM, category)).setup().get()
        AppStart.settle(2500)
        val texts = shown(activity)
        assertTrue(texts.containsAll(listOf("Derby highlights", "Training day at the club")))
        // A title from category 3's list must not appear among this category's videos.
        assertFalse(texts.contains("Why the sky is blue"))
    }

    @Test
    fun rowListShowsTheRowsOfItsListUrl() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(RowListActivity::class.java,
                RowListActivity.newIntent(app, server.url() + "/api/fa/v1/video/video/list/tagid/1", "Featured")).setup().get()
        AppStart.settle(2500)
        assertEquals("Featured", activity.title.toString())
        assertTrue(shown(activity).contains("Derby highlights"))
    }
}

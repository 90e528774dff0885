/*
 * Calls VideoDetailsActivity.startActivity from a plain Activity, builds the details screen from
 * the intent that call started, and checks that its single VideoDetailsFragment holds the passed
 * video id in its presenter.
 */
package com.norbevex.ui.activities

import android.app.Activity
import com.norbevex.ui.fragments.VideoDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoDetailsActivityTest {

    @Test
    fun startsWithItsFragmentBoundToTheVideo() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoDetailsActivity.startActivity(caller, "pJ8yK")

        val details = Robolectric.buildActivity(VideoDetailsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // single() fails when there are zero fragments or more than one.
        val fragment = details.supportFragmentManager.fragments.filterIsInstance<VideoDetailsFragment>().single()
        assertEquals("pJ8yK", fragment.mVideoDetailsPresenter.mVideoId)
    }
}

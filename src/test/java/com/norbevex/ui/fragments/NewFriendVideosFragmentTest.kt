/*
 * Opens the main screen, selects the followers item of the bottom navigation and collects the
 * texts that NewFriendVideosFragment shows, once as the user StandInSession signs in and once as a
 * guest.
 */
package com.norbevex.ui.fragments

import com.norbevex.StandInRule
import com.norbevex.StandInSession
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norbevex.AppStart
import com.norbevex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The followed channels' videos page of the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewFriendVideosFragmentTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server

    private fun followedPage(): List<String> {
        val activity = AppStart.launch(null)
        AppStart.settle(2000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.bottom_nav_followers
        AppStart.settle(2500)
        // first() throws if the fragment is not among the activity's fragments.
        val page = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is NewFriendVideosFragment }
        return AppStart.shownTexts(page.requireView())
    }

    @Test
    fun aSignedInUserSeesTheVideosOfTheChannelsThatUserFollows() {
        StandInSession.signIn(server)
        val shown = followedPage()
        // demo follows sara only
        assertTrue(shown.containsAll(listOf("Evening guitar session", "Mountain trail in autumn", "Piano warm-up routine")))
        // Videos from channels that are not followed must not appear.
        assertTrue(shown.none { it == "Why the sky is blue" || it == "Derby highlights" })
    }

    @Test
    fun aGuestIsAskedToSignIn() {
        // For a guest, the last text the page shows is the sign-in prompt.
        assertEquals("Sign in", followedPage().last())
    }
}

package com.norbevex.ui.fragments

import com.norbevex.StandInSession
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norbevex.AppStart
import com.norbevex.UploadStandIn
import com.norbevex.R
import com.norbevex.config.ServerSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StandInServer

/** The followed channels' videos page of the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewFriendVideosFragmentTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
    }

    @After
    fun stop() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun followedPage(): List<String> {
        val activity = AppStart.launch(null)
        AppStart.settle(2000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.bottom_nav_followers
        AppStart.settle(2500)
        val page = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is NewFriendVideosFragment }
        return texts(page.requireView())
    }

    @Test
    fun aSignedInUserSeesTheVideosOfTheChannelsThatUserFollows() {
        StandInSession.signIn(server)
        val shown = followedPage()
        // demo follows sara only
        assertTrue(shown.containsAll(listOf("Evening guitar session", "Mountain trail in autumn", "Piano warm-up routine")))
        assertTrue(shown.none { it == "Why the sky is blue" || it == "Derby highlights" })
    }

    @Test
    fun aGuestIsAskedToSignIn() {
        assertEquals("Sign in", followedPage().last())
    }
}

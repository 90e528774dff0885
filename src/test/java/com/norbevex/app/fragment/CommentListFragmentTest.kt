package com.norbevex.app.fragment

import com.norbevex.StandInSession
import android.content.Intent
import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.config.ServerSetting
import com.norbevex.model.CommentItem
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer
import java.io.File
import org.junit.Rule
import com.norbevex.StandInRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentListFragmentTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    private fun bodies(fragment: CommentListFragment): List<String> {
        // The adapter may wrap header views (later tests cast it to HeaderViewListAdapter); as?
        // CommentItem drops any row that is not a comment.
        val adapter = fragment.mListView.adapter
        return (0 until adapter.count).mapNotNull { (adapter.getItem(it) as? CommentItem)?.body }
    }

    /** The comments the stand-in holds for a video, as the app's own list request reads them. */
    private fun serverBodies(uid: String): String =
            OkHttpClient().newCall(Request.Builder().url(server.url() + "/api/fa/v1/video/comment/list/videohash/$uid").build()).execute().body()!!.string()

    @Test
    fun theCommentsLinkListsTheCommentsOfItsVideo() {
        // The cast assumes the link opens a FragmentActivity, whose fragments are then searched
        // for the comment list.
        val activity = AppStart.launch("saba://comments?vid=mQ7sA") as androidx.fragment.app.FragmentActivity
        AppStart.settle(3000)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().single()
        assertEquals(setOf("Lovely sound!", "Which guitar is this?"), bodies(fragment).toSet())
    }

    @Test
    fun aFullPageOfCommentsIsListedOnce() {
        // Twenty comment objects for kP2xD. Each is followed by a comma because they are placed in
        // front of the entries already in the array.
        val page = (1..20).joinToString("") { "{\"video\": \"kP2xD\", \"user\": \"reza\", \"body\": \"Comment $it\", \"date\": \"2026-11-29 10:02:00\"}," }
        val data = File.createTempFile("standin", ".json").apply { deleteOnExit() }
        // replaceFirst inserts the page at the start of the first comments array in the file.
        data.writeText(File("stubs/data/standin.json").readText().replaceFirst("\"comments\": [", "\"comments\": [$page"))
        // The rule's server is stopped and replaced by one that reads the edited file.
        // standIn.server is reassigned so the server getter sees the new one, and
        // ServerSetting.PROPERTY gives its URL to the app.
        server.stop()
        standIn.server = StandInServer.start(0, data.toPath())
        System.setProperty(ServerSetting.PROPERTY, server.url())
        val activity = AppStart.launch("saba://comments?vid=kP2xD") as androidx.fragment.app.FragmentActivity
        AppStart.settle(3000)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().single()
        // the last row comes into view
        val list = fragment.mListView as ListView
        // Positions in the wrapped adapter exclude the header views, so count - 1 is the last
        // comment.
        val comments = (list.adapter as HeaderViewListAdapter).wrappedAdapter
        // Asking for the view of the last row is how the test reaches the end of the list. The
        // test then expects exactly 20 bodies, so reaching the end must not list any comment
        // twice.
        comments.getView(comments.count - 1, null, list)
        AppStart.settle(3000)
        assertEquals(20, bodies(fragment).size)
    }

    @Test
    fun aSignedInViewerPostsACommentAndDeletesOwnOne() {
        StandInSession.signIn(server)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java,
                Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "tR9cW")).setup().get()
        AppStart.settle(3000)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().single()

        // an empty, untouched box cannot be sent
        assertEquals(false, fragment.newCommentHeader.findViewById<View>(R.id.sendButton).isEnabled)
        // The text is set directly on the field; the send button is expected to be usable after
        // this.
        fragment.commentEditText.setText("Nice light")
        fragment.newCommentHeader.findViewById<View>(R.id.sendButton).performClick()
        AppStart.settle(3000)
        assertEquals("Your comment was posted", ShadowToast.getTextOfLatestToast())
        assertEquals(true, bodies(fragment).contains("Nice light"))

        val list = fragment.mListView as ListView
        val comments = (list.adapter as HeaderViewListAdapter).wrappedAdapter
        // Finds a comment that already exists for this video and is expected to carry a delete
        // button for the signed-in viewer; first throws if no row matches.
        val own = (0 until comments.count).first { (comments.getItem(it) as CommentItem).body == "Clear explanation, thanks." }
        comments.getView(own, null, list).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        AppStart.settle(2000)
        // Checks both the server's reply and the list, so removing the row from the screen alone
        // does not pass.
        assertEquals(false, serverBodies("tR9cW").contains("Clear explanation"))
        assertEquals(false, bodies(fragment).contains("Clear explanation, thanks."))
    }

    @Test
    fun aSignedOutViewerIsAskedToSignInInsteadOfPosting() {
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java,
                Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "tR9cW")).setup().get()
        AppStart.settle(3000)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().single()
        fragment.commentEditText.setText("Hello")
        fragment.newCommentHeader.findViewById<View>(R.id.sendButton).performClick()
        AppStart.settle(1000)
        // The prompt shown is compared with the app's sign_in_to_like string.
        assertEquals(app.getString(R.string.sign_in_to_like), (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
        // No recorded request may contain commentnewform, which shows the comment was never sent.
        assertEquals(false, server.requests().any { it.contains("commentnewform") })
    }
}

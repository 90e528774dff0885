package com.norbevex.app

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.app.fragment.AboutFragment
import com.norbevex.app.fragment.CategoryListFragment
import com.norbevex.app.fragment.LiveTVListFragment
import com.norbevex.app.fragment.PageFragment
import com.norbevex.app.fragment.ProfileFragment
import com.norbevex.app.fragment.VideoListFragment
import com.norbevex.model.User
import com.norbevex.ui.activities.MainActivity
import com.norbevex.ui.activities.NewLivePlayerActivity
import com.norbevex.ui.fragments.WebViewFragment
import com.norbevex.widget.SabaWebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.norbevex.StandInRule
import org.junit.Rule

/** The link router app.BrowseActivity and the Volley screens it hosts, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrowseActivityTest {
    /**
     * Starts a server before each test, points the app at it through ServerSetting, and stops it
     * afterwards.
     */
    @get:Rule
    val standIn = StandInRule()
    /**
     * This is a getter, not a field, because the rule assigns server only in before(), which runs
     * after this class is constructed.
     */
    private val server get() = standIn.server

    @After
    fun tearDown() {
        User.signOut()
    }

    /**
     * Launches what the manifest resolves for the link, then runs the main looper for millis so
     * the server's replies can arrive and render.
     */
    private fun open(link: String, millis: Long = 2500): Activity = AppStart.launch(link).also { AppStart.settle(millis) }

    private fun shown(activity: Activity) = AppStart.shownTexts(activity.window.decorView)

    /**
     * Returns the fragment currently in content_frame, or null when none was added.
     */
    private fun screen(activity: Activity) =
        (activity as BrowseActivity).supportFragmentManager.findFragmentById(R.id.content_frame)

    /** Signs in the way the web page ends: the stand-in's sign-in form, then the app's login link. */
    private fun signIn(username: String) {
        // Redirects are not followed, so the reply's Location header stays readable. That header
        // is the app login link carrying luser, ltoken and jwt.
        val reply = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder()
                .url(server.url() + "/authentication?devicetype=android")
                .post(FormBody.Builder().add("username", username).add("password", username + "1234").build()).build()).execute()
        val link = android.net.Uri.parse(reply.header("Location"))
        // Hands the link's three query values to the web view's login handler, as the page's final
        // navigation would.
        SabaWebView(RuntimeEnvironment.getApplication()).handleLogin(link.getQueryParameter("luser")!!,
                link.getQueryParameter("ltoken")!!, link.getQueryParameter("jwt")!!)
    }

    private fun followers(username: String): Int {
        // Reads the count from the server's profile API rather than the screen, so the follow
        // tests check what the server stored. follower_cnt arrives as a string and is parsed here.
        val body = OkHttpClient().newCall(Request.Builder().url(server.url() + "/etc/api/profile/username/$username").build()).execute().body()!!.string()
        return JSONObject(body).getJSONObject("profile").getString("follower_cnt").toInt()
    }

    @Test
    fun eachHostOpensItsScreen() {
        val routes = mapOf(
                "saba://about" to AboutFragment::class.java,
                "saba://page?id=2" to PageFragment::class.java,
                "saba://categories" to CategoryListFragment::class.java,
                "saba://liveTV" to LiveTVListFragment::class.java,
                "saba://newVideos" to VideoListFragment::class.java,
                "saba://profile?name=nima&title=Nima" to ProfileFragment::class.java,
                "saba://signup" to WebViewFragment::class.java)
        // There is no settle here, because only the fragment type is checked. The link serves as
        // the assertion message, so a failure names the route.
        for ((link, type) in routes) assertEquals(link, type, screen(AppStart.launch(link))!!.javaClass)
    }

    @Test
    fun listHostsSendTheirRequestTypeAndTitle() {
        val newest = open("saba://newVideos")
        assertEquals("Newest", (newest as BrowseActivity).supportActionBar!!.title.toString())
        // The newest list starts with the latest upload of the data file.
        assertTrue(shown(newest).contains("Desert night sky"))
        // Each list host sends its own parameters. The paired contains and not-contains checks
        // show that the server filtered by user, by profile category or by category.
        val byUser = shown(open("saba://videobyuser?username=nima"))
        assertTrue(byUser.contains("Why the sky is blue"))
        assertFalse(byUser.contains("Derby highlights"))
        val profileCat = shown(open("saba://videobyprofilecat?id=1&username=sara&title=Music"))
        assertTrue(profileCat.containsAll(listOf("Music", "Evening guitar session", "Piano warm-up routine")))
        assertFalse(profileCat.contains("Mountain trail in autumn"))
        val category = shown(open("saba://categoryVideos?id=2&title=Sport"))
        assertTrue(category.containsAll(listOf("Sport", "Derby highlights", "Training day at the club")))
    }

    @Test
    fun aUsersLivePageLinkOpensTheProfileInLiveMode() {
        // A web profile link ending in /live keeps the activity open. It passes the username to
        // the profile under the ERP argument and starts the live player for that user.
        val activity = open("https://m.norbevex.com/sara/live")
        assertFalse(activity.isFinishing)
        assertEquals("sara", screen(activity)!!.requireArguments().getString("ERP"))
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(NewLivePlayerActivity::class.java.name, room.component!!.className)
        assertEquals("sara", room.getStringExtra(NewLivePlayerActivity.EXTRA_USERNAME))
    }

    @Test
    fun mostVisitedListsTheServersVideos() {
        val texts = shown(open("saba://mostVisited"))
        assertTrue(texts.contains("Most viewed"))
        // indexOf gives -1 for a missing text, so this range check also requires both titles to be
        // present. For example, indices 3 and 5 pass, 5 and 3 fail, and -1 and 5 fail.
        assertTrue(texts.indexOf("Derby highlights") in 0 until texts.indexOf("Why the sky is blue"))
    }

    @Test
    fun aboutShowsTheServersText() {
        assertTrue(shown(open("saba://about")).contains("Stand-in server for the app's backend. All data is local."))
    }

    @Test
    fun pageShowsTheServersBody() {
        val activity = open("saba://page?id=2")
        // The page's web view takes its id from the com.garrinix resources, not from this app's R.
        val web = activity.findViewById<android.webkit.WebView>(com.garrinix.R.id.webView)
        // The page body is loaded as data with a base URL, so the check reads the shadow's last
        // loaded data rather than a URL.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Sign in with demo / demo1234."))
    }

    @Test
    fun categoriesAndTvChannelsAreListed() {
        assertTrue(shown(open("saba://categories")).containsAll(listOf("Music", "Sport", "Science", "Travel")))
        assertTrue(shown(open("saba://liveTV")).containsAll(listOf("Live TV", "News One", "Kids", "Sport 24")))
    }

    @Test
    fun followOnAProfileTogglesAndChangesTheCount() {
        signIn("demo")
        // The count is taken before the screen opens, so the test does not depend on the starting
        // value.
        val before = followers("nima")
        val activity = open("saba://profile?name=nima&title=Nima")
        val button = activity.findViewById<TextView>(R.id.follow_unfollow)
        assertEquals("Follow", button.text.toString())
        button.performClick()
        // Each tap waits for the server round trip. The label and the server's count must change
        // together, and the second tap brings the count back to its first value.
        AppStart.settle(1500)
        assertEquals("Unfollow", button.text.toString())
        assertEquals(before + 1, followers("nima"))
        button.performClick()
        AppStart.settle(1500)
        assertEquals("Follow", button.text.toString())
        assertEquals(before, followers("nima"))
    }

    @Test
    fun guestFollowAsksToSignIn() {
        val activity = open("saba://profile?name=nima&title=Nima")
        activity.findViewById<View>(R.id.follow_unfollow).performClick()
        // Without a session, tapping follow shows a MaterialDialog.
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
    }

    @Test
    fun followingListsTheChannelsTheUserFollows() {
        signIn("reza")
        val texts = shown(open("saba://following"))
        // Channels the user follows are listed, and an account the user does not follow is absent.
        assertTrue(texts.containsAll(listOf("Sara Studio", "Nima Science")))
        assertFalse(texts.contains("Demo User"))
    }

    @Test
    fun ownAccountSignsOutToTheMainScreen() {
        signIn("demo")
        val activity = open("saba://userprofile")
        activity.findViewById<View>(R.id.exitAccount).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Confirming the dialog's positive button clears the session and starts MainActivity.
        assertFalse(User.IsSignedIn())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun ownAccountChangesTheNameOnTheServer() {
        signIn("demo")
        val activity = open("saba://userprofile")
        activity.findViewById<View>(R.id.editProfileName).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The field is set directly before sending. The new name is then checked both on the
        // server's profile and on the screen.
        dialog.findViewById<TextView>(R.id.nameField).text = "Demo Renamed"
        dialog.findViewById<View>(R.id.send).performClick()
        AppStart.settle(2500)
        val body = OkHttpClient().newCall(Request.Builder().url(server.url() + "/etc/api/profile/username/demo").build()).execute().body()!!.string()
        assertEquals("Demo Renamed", JSONObject(body).getJSONObject("profile").getString("name"))
        assertEquals("Demo Renamed", activity.findViewById<TextView>(R.id.name).text.toString())
    }

    /** nima's own profile, its password dialog filled in with [again] as the confirmation and sent. */
    private fun changeNimasPassword(again: String): Activity {
        // The old password follows the data's pattern of username plus 1234. The new password is
        // fixed, and only the confirmation varies between callers.
        signIn("nima")
        val activity = open("saba://userprofile")
        activity.findViewById<View>(R.id.editProfilePassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.oldPassword).text = "nima1234"
        dialog.findViewById<TextView>(R.id.newPassword).text = "stars5678"
        dialog.findViewById<TextView>(R.id.newPasswordAgain).text = again
        dialog.findViewById<View>(R.id.send).performClick()
        // Waits so that a change request, if one is sent, reaches the server before the caller
        // checks.
        AppStart.settle(2500)
        return activity
    }

    @Test
    fun ownAccountChangesThePassword() {
        changeNimasPassword("stars5678")
        // The new password works only if this sign-in redirects to the app's login link for the
        // same user.
        val reply = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder()
                .url(server.url() + "/authentication?devicetype=android")
                .post(FormBody.Builder().add("username", "nima").add("password", "stars5678").build()).build()).execute()
        assertTrue(reply.header("Location")!!.startsWith("app://login?luser=nima"))
    }

    @Test
    fun aMistypedConfirmationLeavesThePasswordAsItWas() {
        val activity = changeNimasPassword("stars5679")
        assertEquals(activity.getString(R.string.error_password_mismatch), ShadowToast.getTextOfLatestToast())
        // The mismatch is caught in the app: a toast shows the mismatch message, and no request
        // path containing changepass reached the server.
        assertFalse(server.requests().any { it.contains("changepass") })
    }

    @Test
    fun loginPageSignsTheUserIn() {
        val activity = open("saba://login")
        val web = activity.findViewById<SabaWebView>(R.id.fragment_webview_swv)
        // The login screen loads the server's authentication page with devicetype=android.
        assertEquals(server.url() + "/authentication?devicetype=android", shadowOf(web).lastLoadedUrl)
        // Posts the form outside the web view, then offers the redirect target to the view's
        // client. The client must take the link over, returning true, and sign the user in.
        val reply = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl)
                .post(FormBody.Builder().add("username", "sara").add("password", "sara1234").build()).build()).execute()
        // The page's answer navigates to the app's login link, which the web view takes over.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, reply.header("Location")))
        assertEquals("sara", User.getCurrentUser()?.userName)
        // After signing in, the activity reports RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}

/*
 * Runs LoginActivity, SignUpActivity and MobileConfirmationActivity, plus HomeActivity's tabs,
 * against the local server from StandInRule. Each screen is built on its own with Robolectric. A
 * screen started for a result is created from its recorded intent by next, and its result is
 * handed back to the caller with receiveResult. until polls the looper in 100 ms steps for up to 8
 * seconds. finished waits for a screen to finish and requires RESULT_OK.
 */
package com.norbevex.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.garrinix.app.fragment.DownloadsFragment
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.StandInRule
import com.norbevex.app.fragment.VideoListFragment
import com.norbevex.model.CountriesDBHelper
import com.norbevex.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The older home screen and the native sign-in screens (login, sign-up, mobile confirmation), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInScreensTest {
    @get:Rule
    val standIn = StandInRule()

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        User.signOut()
        // Drops the cached countries helper so the next test builds its own.
        CountriesDBHelper.singleton = null
    }

    /**
     * Returns silently on timeout, so a failure is reported by the caller's next assertion.
     */
    private fun until(test: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!test() && System.currentTimeMillis() < end) AppStart.settle(100)
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Opens the login screen on a device with an ANDROID_ID, fills both fields and taps sign in
     * without waiting for the reply.
     */
    private fun login(username: String, password: String): LoginActivity {
        val login = AppStart.launchIntent(Intent(app, LoginActivity::class.java)) as LoginActivity
        type(login, R.id.username, username)
        type(login, R.id.password, password)
        login.findViewById<View>(R.id.sign_in_button).performClick()
        return login
    }

    /** The screen [from] started for its result, created as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<Intent, T> {
        until { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        return started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /**
     * The result intent may be null when the screen set only a result code.
     */
    private fun finished(activity: Activity): Intent? {
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun `login signs in through the stand-in`() {
        val login = login("demo", "demo1234")
        finished(login)
        assertEquals("Demo User", User.getCurrentUser()!!.name)
        assertTrue(User.getCurrentUser()!!.tokan.isNotEmpty())
    }

    @Test
    fun `a user without a mobile number confirms one, its country picked from the list`() {
        val login = login("nima", "nima1234")
        val (intent, confirm) = next(login, MobileConfirmationActivity::class.java)
        confirm.findViewById<View>(R.id.button_country_code).performClick()
        val chooser = ShadowDialog.getLatestDialog().window!!.decorView
        // Typing a filter, settling, and then clicking row 0 picks the first match. The button
        // then shows the country with its dialing code.
        find(chooser, EditText::class.java)!!.setText("germ")
        AppStart.settle(200)
        find(chooser, ListView::class.java)!!.performItemClick(null, 0, 0)
        assertEquals("Germany (+49)", confirm.findViewById<Button>(R.id.button_country_code).text.toString())

        type(confirm, R.id.editTextView, "301234567")
        confirm.findViewById<View>(R.id.submitBtn).performClick()
        // Waits until the number was sent with +49 in front and the progress dialog has closed, so
        // the prompt has switched to asking for the code.
        until { standIn.server.requests().any { it.contains("/mobileno/+49301234567/") } && !confirm.progressDialog.isShowing }
        assertEquals(app.getString(R.string.confirm_code_txt), confirm.bodyTextView.text.toString())
        // In both flows, the code typed is the last four digits of the number entered.
        type(confirm, R.id.editTextView, "4567")
        confirm.findViewById<View>(R.id.submitBtn).performClick()
        // The confirmation's result is delivered to login by hand, and login must then finish with
        // RESULT_OK.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, finished(confirm))
        finished(login)
        assertEquals("nima", User.getCurrentUser()!!.userName)
    }

    @Test
    fun `sign-up makes an account, confirms its mobile and signs it in`() {
        val login = AppStart.launchIntent(Intent(app, LoginActivity::class.java)) as LoginActivity
        login.findViewById<View>(R.id.sign_up_button).performClick()
        val (signUpIntent, signUp) = next(login, SignUpActivity::class.java)
        type(signUp, R.id.username, "tara")
        type(signUp, R.id.password, "tara1234")
        type(signUp, R.id.phoneNumber, "09121112233")
        signUp.findViewById<View>(R.id.sign_up_button).performClick()
        val (confirmIntent, confirm) = next(signUp, MobileConfirmationActivity::class.java)
        type(confirm, R.id.editTextView, "2233")
        confirm.findViewById<View>(R.id.submitBtn).performClick()
        // Results go back innermost first: from confirmation to sign-up, then from sign-up to
        // login.
        shadowOf(signUp).receiveResult(confirmIntent, Activity.RESULT_OK, finished(confirm))
        shadowOf(login).receiveResult(signUpIntent, Activity.RESULT_OK, finished(signUp))
        finished(login)
        assertEquals("tara", User.getCurrentUser()!!.userName)
    }

    @Test
    fun `the older home screen shows its tabs`() {
        val home = AppStart.launchIntent(Intent(app, HomeActivity::class.java)) as HomeActivity
        AppStart.settle(3000)
        val pager = home.findViewById<ViewPager>(R.id.pager)
        // The home pager has four tabs and opens on homeTabIndex. Switching to downloadsTabIndex
        // must show a visible DownloadsFragment.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(home.homeTabIndex, pager.currentItem)
        assertTrue(home.supportFragmentManager.fragments.any { it is VideoListFragment })
        assertTrue(AppStart.shownTexts(pager).contains("Derby highlights"))
        pager.currentItem = home.downloadsTabIndex
        AppStart.settle(500)
        assertTrue(home.supportFragmentManager.fragments.any { it is DownloadsFragment && it.isVisible })
    }

    /**
     * A depth-first search that returns the first view of the given type, counting the view
     * itself, or null when there is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }
}

/*
 * Routes an incoming intent to one full-screen fragment. handleIntent reads the intent's data URI
 * and picks a branch by its host. It fills a Bundle from query parameters and string resources,
 * then hands the fragment and bundle to commitFragment, which replaces whatever sits in
 * content_frame. onCreate runs this only on a fresh start, while onNewIntent swaps in the new
 * intent first and pushes the change onto the back stack. Back presses and the toolbar home button
 * both go through onBackPressed, which lets the current fragment consume the press before the
 * default behaviour runs.
 */
package com.norbevex.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.norbevex.R
import com.norbevex.app.fragment.AboutFragment
import com.norbevex.app.fragment.CategoryListFragment
import com.norbevex.app.fragment.CommentListFragment
import com.norbevex.app.fragment.FollowingListFragment
import com.norbevex.app.fragment.LiveTVListFragment
import com.norbevex.app.fragment.PageFragment
import com.norbevex.app.fragment.ProfileFragment
import com.norbevex.app.fragment.UserProfileFragment
import com.norbevex.app.fragment.VideoListFragment
import com.norbevex.network.RequestType
import com.norbevex.ui.activities.BaseActivity
import com.norbevex.ui.fragments.WebViewFragment
import com.norbevex.utils.OnBackPressedListener
import java.util.regex.Pattern
import timber.log.Timber

class BrowseActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The lock is requested before super.onCreate and setContentView, and the resource boolean
        // decides per configuration whether it applies at all.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse)
        // On recreation the fragment manager restores the fragment already in content_frame, so
        // handling the intent again would replace it with a fresh one. This first fragment also
        // goes in without a back-stack entry, so back leaves the activity.
        if (savedInstanceState == null) {
            handleIntent(false)
        }
        // Below API 21 the up arrow is replaced by the app's own back drawable; newer versions
        // keep the default indicator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_back_nav)
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first, because handleIntent reads the activity's intent property,
        // which would otherwise still hold the launch intent.
        setIntent(intent)
        // Passing true stacks the new screen on top, so back returns to the fragment that was
        // shown before this intent arrived.
        handleIntent(true)
    }

    /**
     * With no data URI it falls back to a live_url extra. An unmatched host, or an intent with
     * neither, commits nothing and leaves content_frame as it was, which is empty on first launch.
     * A missing query parameter comes back as null and is stored in the bundle as null.
     */
    private fun handleIntent(addToBackStack: Boolean) {
        val intentData = intent.data
        Timber.d("intentData:[%s]", intentData)
        if (intentData != null) {
            when (intentData.host) {
                "videobyuser" -> {
                    val videosByUser = Bundle()
                    // Receivers get the RequestType as its ordinal int, not the enum, so ERT must
                    // be read back through the same enum order.
                    videosByUser.putInt("ERT", RequestType.USER_VIDEOS.ordinal)
                    // For example, host videobyuser with username=sam gives ERP "sam" and the
                    // fixed my_videos string as SVT.
                    videosByUser.putString("ERP", intentData.getQueryParameter("username"))
                    videosByUser.putString("SVT", getString(R.string.my_videos))
                    commitFragment(VideoListFragment(), videosByUser, addToBackStack)
                }
                "videobyprofilecat" -> {
                    val profileCat = Bundle()
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    profileCat.putInt("ERT", RequestType.VIDEO_BY_PROFILE_CAT.ordinal)
                    profileCat.putString("cirp", intentData.getQueryParameter("id"))
                    profileCat.putString("ERP", intentData.getQueryParameter("username"))
                    profileCat.putString("SVT", intentData.getQueryParameter("title"))
                    commitFragment(VideoListFragment(), profileCat, addToBackStack)
                }
                "page" -> {
                    val page = Bundle()
                    page.putString("ERP", intentData.getQueryParameter("id"))
                    commitFragment(PageFragment(), page, addToBackStack)
                }
                "profile" -> {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    val profile = Bundle()
                    profile.putInt("ERT", RequestType.USER_VIDEOS.ordinal)
                    profile.putString("ERP", intentData.getQueryParameter("name"))
                    profile.putString("SVT", intentData.getQueryParameter("title"))
                    commitFragment(ProfileFragment(), profile, addToBackStack)
                }
                "userprofile" -> {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    // No bundle is passed, so commitFragment leaves the fragment's arguments
                    // unset.
                    commitFragment(UserProfileFragment(), null, addToBackStack)
                }
                "liveTV" -> commitFragment(LiveTVListFragment(), null, addToBackStack)
                "following" -> {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    commitFragment(FollowingListFragment(), null, addToBackStack)
                }
                "categoryVideos" -> {
                    val categoryVideos = Bundle()
                    categoryVideos.putInt("ERT", RequestType.CATEGORY_VIDEOS.ordinal)
                    categoryVideos.putString("ERP", intentData.getQueryParameter("id"))
                    categoryVideos.putString("SVT", intentData.getQueryParameter("title"))
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    commitFragment(VideoListFragment(), categoryVideos, addToBackStack)
                }
                "categories" -> commitFragment(CategoryListFragment(), null, addToBackStack)
                "mostVisited" -> {
                    val mostVisited = Bundle()
                    mostVisited.putInt("ERT", RequestType.MOST_VISITED_VIDEOS.ordinal)
                    mostVisited.putString("SVT", getString(R.string.most_visited))
                    commitFragment(VideoListFragment(), mostVisited, addToBackStack)
                }
                "newVideos" -> {
                    val newVideos = Bundle()
                    newVideos.putInt("ERT", RequestType.LAST_VIDEOS.ordinal)
                    newVideos.putString("SVT", getString(R.string.newest))
                    commitFragment(VideoListFragment(), newVideos, addToBackStack)
                }
                "about" -> commitFragment(AboutFragment(), null, addToBackStack)
                "webView" -> {
                    val webView = Bundle()
                    webView.putString("eul", intentData.getQueryParameter("url"))
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    // The title is null when the URI has no title parameter; login and signup
                    // below fall back to a string resource instead.
                    title = intentData.getQueryParameter("title")
                    commitFragment(WebViewFragment(), webView, addToBackStack)
                }
                "comments" -> {
                    val commentsBundle = Bundle()
                    commentsBundle.putInt("ERT", RequestType.VIDEO_COMMENTS.ordinal)
                    commentsBundle.putString("SVUI", intentData.getQueryParameter("vid"))
                    commitFragment(CommentListFragment(), commentsBundle, addToBackStack)
                }
                "login" -> {
                    val loginBundle = Bundle()
                    // Unlike the webView branch, eul here is the fixed word login rather than a
                    // URL taken from the query.
                    loginBundle.putString("eul", "login")
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    title = intentData.getQueryParameter("title") ?: getString(R.string.login)
                    commitFragment(WebViewFragment(), loginBundle, addToBackStack)
                }
                "signup" -> {
                    val signupBundle = Bundle()
                    signupBundle.putString("eul", "signup")
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    title = intentData.getQueryParameter("title")
                            ?: getString(R.string.signup)
                    commitFragment(WebViewFragment(), signupBundle, addToBackStack)
                }
                "m.norbevex.com" -> {
                    // A user's live page link: open that user's profile in live mode
                    val pat = Pattern.compile("(http://)?m.norbevex.com/(.*)/live$")
                    // The whole URI string is matched, not just the path. For instance, a link
                    // ending in /someuser/live gives group 2 "someuser", which becomes both ERP
                    // and SVT. A link that does not end in /live closes the activity.
                    val m = pat.matcher(intentData.toString())
                    if (m.find() && m.groupCount() > 1) {
                        val liveUserName = m.group(2)
                        Timber.d("username:[%s]", liveUserName)
                        val bundle = Bundle()
                        bundle.putInt("ERT", RequestType.USER_VIDEOS.ordinal)
                        bundle.putString("ERP", liveUserName)
                        bundle.putString("SVT", liveUserName)
                        bundle.putBoolean("extra_is_live", true)
                        commitFragment(ProfileFragment(), bundle, addToBackStack)
                    } else finish()
                }
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("live_url"))) {
            // USER orientation overrides the portrait lock that onCreate may have set, so this
            // screen can rotate.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            val liveBundle = Bundle()
            liveBundle.putString("eul", intent.getStringExtra("live_url"))
            // ere is set to false here, while the other WebViewFragment bundles leave it absent.
            liveBundle.putBoolean("ere", false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("title")
            commitFragment(WebViewFragment(), liveBundle, addToBackStack)
        }
    }

    private fun commitFragment(fragment: Fragment, bundle: Bundle?, addToBackStack: Boolean) {
        // A null bundle leaves the arguments untouched; every caller passes a newly created
        // fragment.
        if (bundle != null) fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
        // Entries are added without a name, so each back press pops one screen.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The toolbar home (up) button is treated exactly like a back press; any other item goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * If the fragment in content_frame implements OnBackPressedListener and canHandle() returns
     * true, the press counts as consumed and the activity does nothing more. A false result, or
     * any other fragment, falls through to the default pop or finish.
     */
    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (frag is OnBackPressedListener) {
            if (!frag.canHandle()) super.onBackPressed()
        } else super.onBackPressed()
    }
}

/*
 * Hosts a NewHomeFragment for one list and shows that list's page title in the action bar. Callers
 * build the launching intent with newIntent. onCreate reads both extras back under the same keys,
 * makes a fragment for the URL and puts it in content_frame. The up arrow behaves like the back
 * button.
 */
package com.norbevex.features.home.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.norbevex.R
import com.norbevex.ui.activities.BaseActivity

class RowListActivity : BaseActivity() {

    companion object {

        private const val PAGE_TITLE_KEY = "page_title"
        private const val LIST_URL_KEY = "list_url"

        /**
         * Both extras are required here, so a launched list always has a URL and a title.
         */
        fun newIntent(context: Context, listUrl: String, pageTitle: String): Intent {
            return Intent(context, RowListActivity::class.java).apply {
                putExtra(LIST_URL_KEY, listUrl)
                putExtra(PAGE_TITLE_KEY, pageTitle)
            }
        }
    }

    /**
     * Swaps whatever is in content_frame for the given fragment. When addToBackStack is true, back
     * returns to the previous one.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
        if (addToBackStack)
            transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate and before any layout is inflated.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_row_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Devices older than Lollipop get a separate up-arrow drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_back_nav)

        title = intent.getStringExtra(PAGE_TITLE_KEY)

        val fragment = NewHomeFragment.newInstance(intent.getStringExtra(LIST_URL_KEY))

        // Only on the first creation; after a recreation the fragment manager restores the
        // fragment it already had, and the newly built one is never used.
        if (savedInstanceState == null) replaceFragment(fragment, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back button, so it returns to the caller instead of
        // opening a parent screen.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

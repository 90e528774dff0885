/*
 * Shows a DynamicListFragment under a custom right-to-left toolbar. The list comes either from a
 * deep-link URI with host "dynamicList" or from extras with ACTION_TYPE "list" and a parcelable in
 * ACTION_ARGS. onCreate tries the URI first. onNewIntent swaps in the new intent and closes the
 * activity unless that URI path handles it. handleDynamicList sets the toolbar title and then
 * replaces the fragment.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norbevex.R
import com.norbevex.commons.DynamicListArg
import com.norbevex.ui.fragments.DynamicListFragment
import com.norbevex.utils.UiUtils
import com.balysv.materialmenu.MaterialMenuDrawable
import com.balysv.materialmenu.MaterialMenuView
import com.garrinix.androidcore.ui.activities.BaseFragmentActivity

class BrowseActivity : BaseFragmentActivity() {

    companion object {
        const val ACTION_TYPE = "browse_action_type"

        /**
         * Only ACTION_TYPE is set here. For ACTION_TYPE_LIST the caller must also add a
         * DynamicListArg under ACTION_ARGS.
         */
        fun creator(context: Context, action: String) =
            Intent(context, BrowseActivity::class.java).also {
                it.putExtra(ACTION_TYPE, action)
            }

        const val ACTION_ARGS = "action_args"
        const val ACTION_TYPE_LIST = "list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)

        // A handled URI takes precedence, and the extras are then ignored.
        if (handleIntent()) {
            return;
        }

        // A missing or unknown action type leaves the activity without a fragment.
        when (intent.getStringExtra(ACTION_TYPE)) {
            ACTION_TYPE_LIST -> handleDynamicList(
                intent.getParcelableExtra(ACTION_ARGS)
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent is needed because handleIntent reads the activity's `intent` property, not the
        // parameter.
        setIntent(intent)
        if (!handleIntent()) {
            finish()
        }
    }

    override fun setActivityTitle(title: String?) {
        title?.let {
            // A null title leaves the toolbar text unchanged.
            findViewById<TextView>(R.id.view_upload_toolbar_title_tv).text = it
        }
    }

    override fun setupToolbar(mToolbar: Toolbar) {
        super.setupToolbar(mToolbar)
        UiUtils.initRtlToolbar(supportActionBar, R.layout.view_browse_toolbar)
        mMaterialMenuView.setRTLEnabled(true)
        mMaterialMenuView.iconState = MaterialMenuDrawable.IconState.ARROW
        // The arrow goes back only while a current fragment exists.
        mMaterialMenuView.setOnClickListener {
            getCurrentFragment()?.let {
                onBackPressed()
            }
        }
    }

    private val mMaterialMenuView: MaterialMenuView by lazy {
        findViewById<MaterialMenuView>(R.id.view_upload_toolbar_menu)
    }

    override fun setInternalSupportActionBar(mToolbar: Toolbar?) {

    }


    /**
     * Returns true only when the URI host is "dynamicList". The itemType and itemId query
     * parameters go to DynamicListArg in that order.
     */
    fun handleIntent(): Boolean {
        if (intent.data != null) {
            val uri = intent.data
            when (uri.host) {
                "dynamicList" -> {
                    handleDynamicList(
                        DynamicListArg(
                            uri.getQueryParameter("itemType"),
                            uri.getQueryParameter("itemId")
                        )
                    )
                    return true
                }
            }
        }
        return false
    }

    fun handleDynamicList(dynamicArgs: DynamicListArg) {
        // For tags the title is the part after the first dash. "12-music" gives "music", "a-b-c"
        // gives "b", and "music" with no dash stays whole.
        if (dynamicArgs.listType == "tag") {
            val arg = dynamicArgs.listId.split("-")
            setActivityTitle(if (arg.size > 1) arg[1] else dynamicArgs.listId)
        } else {
            setActivityTitle(dynamicArgs.listId)
        }
        replaceFragment(
            DynamicListFragment.newInstance(
                dynamicArgs
            )
        )
    }
}

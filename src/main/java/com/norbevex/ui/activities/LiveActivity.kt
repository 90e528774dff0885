/*
 * Hosts the live-video screens in a single frame and picks the fragment from the intent action.
 * The list action shows LiveListFragment, and the start action shows LegacyStreamFragment.
 * listStarter builds the intent for the list case. It carries the list address and the initial
 * address as extras, which onCreate reads back and passes to LiveListFragment.newInstance.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.norbevex.R
import com.norbevex.ui.fragments.LegacyStreamFragment
import com.norbevex.ui.fragments.LiveListFragment

class LiveActivity : BaseActivity() {

    companion object {
        const val ACTION_LIST_LIVES = "action_list_lives"
        const val ACTION_START_LIVE = "action_start_live"
        const val EXTRA_LIVE_LIST_ADDRESS = "extra_live_list_address"

        fun listStarter(context: Context, live_list_address: String, live_one_address: String, liveInitAddress: String): Intent {
            return Intent(context, LiveActivity::class.java)
                    .setAction(ACTION_LIST_LIVES)
                    .putExtra(EXTRA_LIVE_LIST_ADDRESS, live_list_address)
                    .putExtra(LiveListFragment.ARG_LIVE_INIT_URL, liveInitAddress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate and setContentView, so the first layout
        // is already portrait when the boolean resource is true.
        if (resources.getBoolean(R.bool.portrait_only))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_layout)

        // Fragments are placed only on first creation, because after a recreation the fragment
        // manager restores the existing one, and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            if (intent?.action == ACTION_LIST_LIVES) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.activity_fragment_base_frame_id,
                                LiveListFragment.newInstance(intent.getStringExtra(EXTRA_LIVE_LIST_ADDRESS), intent.getStringExtra(LiveListFragment.ARG_LIVE_INIT_URL)))
                        .commit()
                setTitle(R.string.live_videos_list)
            } else if (intent?.action == ACTION_START_LIVE) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.activity_fragment_base_frame_id, LegacyStreamFragment())
                        .commit()
            }
        }
    }
}

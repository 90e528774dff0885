/*
 * Shows one video's details by placing a VideoDetailsFragment, built from the uid extra, in the
 * layout's frame. Callers start it through the companion's startActivity, which stores the uid
 * under the fragment's own argument key.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norbevex.R
import com.norbevex.ui.fragments.VideoDetailsFragment

class VideoDetailsActivity : BaseActivity() {
  public override fun onBackPressed() {
    super.onBackPressed()
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    // These flags are set before super.onCreate so that content draws behind the status bar while
    // insets stay stable.
    window.decorView.systemUiVisibility =
      (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_details)
    // Adds the fragment only on a fresh start; after recreation the fragment manager restores it,
    // and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .add(R.id.video_details_frame,
          VideoDetailsFragment.newInstance(
            intent.getStringExtra(
              VideoDetailsFragment.ARG_VIDEO_UID))
        ).commit()
    }
  }

  companion object {

    private fun createIntent(context: Context): Intent {
      return Intent(context, VideoDetailsActivity::class.java)
    }

    fun startActivity(context: Context, uid: String) {
      context.startActivity(
        createIntent(context)
          .putExtra(VideoDetailsFragment.ARG_VIDEO_UID, uid)
      )
    }
  }
}

/*
 * Forwards its SVUI string and ERP long (0 when absent) to VideoPlayerActivity, bringing a running
 * player to the front, then finishes at once.
 */
package com.norbevex.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norbevex.app.VideoPlayerActivity

class RadioVideoOpenerActivity: Activity(){


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    startActivity(Intent(this,VideoPlayerActivity::class.java)
            .putExtra("SVUI",intent.getStringExtra("SVUI"))
            .putExtra("ERP",intent.getLongExtra("ERP",0L))
            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    finish()

  }

}

/*
 * When run, attaches a selection listener to the sheet's video size spinner. The listener saves
 * the picked position under the video size preference key and then recreates the host activity, so
 * setupVideoSizeSpinner reads the new value.
 */
package com.norbevex.ui.fragments

import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.norbevex.R

class VideoSizeSpinnerRunnable(private val fragment: GLStreamFragment, private val sheetView: View) :
    Runnable {

    override fun run() {
        sheetView.findViewById<Spinner>(R.id.live_settings_videosizes_spinner)?.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                fragment.activity?.let { activity ->

                    PreferenceManager.getDefaultSharedPreferences(activity)?.let {
                        // apply() saves asynchronously. The stored value is the spinner position
                        // as a string, the same form setupVideoSizeSpinner parses back with toInt.
                        it.edit()?.putString(fragment.getString(R.string.video_size_key), (position).toString())?.apply()

                    }
                }

                // Recreation runs even if no preferences object was obtained; a null activity
                // makes it a no-op.
                fragment.activity?.recreate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
    }

}

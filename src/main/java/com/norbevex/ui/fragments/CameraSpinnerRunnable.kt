/*
 * When run, finds the camera spinner in the settings sheet and attaches a selection listener. The
 * listener stores the picked position under the camera preference key and then recreates the host
 * activity, so the next setup reads the new value.
 */
package com.norbevex.ui.fragments

import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.norbevex.R

class CameraSpinnerRunnable(
    private val fragment: GLStreamFragment,
    private val sheetView: View
) : Runnable {

    override fun run() {
        val camerasSpinner = sheetView.findViewById<Spinner>(R.id.live_settings_cameras_spinner)

        camerasSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                fragment.activity?.let { activity ->

                    PreferenceManager.getDefaultSharedPreferences(activity)?.let {
                        // apply() saves asynchronously. The value stored is the spinner position
                        // as a string, and createStreamer and setupCameraSpinner later read it
                        // back from cam_key.
                        it.edit()?.putString(fragment.getString(R.string.cam_key), (position).toString())?.apply()

                    }
                }

                // This runs outside the preference block, so recreation happens even if no
                // preferences object was obtained; a null activity makes it a no-op.
                fragment.activity?.recreate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }
}

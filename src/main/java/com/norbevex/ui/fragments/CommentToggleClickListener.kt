/*
 * Click listener that flips the comments switch inside the given sheet, so tapping the label acts
 * like tapping the switch.
 */
package com.norbevex.ui.fragments

import android.view.View
import android.widget.Switch

import com.norbevex.R

class CommentToggleClickListener(
        private val sheetView: View

) : View.OnClickListener {

    override fun onClick(view: View?) {
        sheetView.findViewById<Switch>(R.id.live_stream_comments_toggle_switch).toggle()
    }

}

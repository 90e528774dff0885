/*
 * Keeps the live player's comment list scrolled to its last item whenever the observed view's
 * bottom edge moves. This happens both when the view shrinks and when it grows. The two cases run
 * the same scroll and differ only in their debug log.
 */
package com.norbevex.ui.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import timber.log.Timber

internal class NewLivePlayerLayoutChangeListener(private val recyclerView: RecyclerView, private val activity: NewLivePlayerActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

        Timber.d("addOnLayoutChangeListener(), [%s->%s], [%s, %s], [%s->%s], [%s->%s]"
                , oldLeft, left, oldTop, top, oldRight, right, oldBottom, bottom)

        // When the bottom is unchanged, for example when a layout pass only moves the view
        // sideways, nothing scrolls.
        if (bottom < oldBottom) {
            (activity.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.layoutManager as? LinearLayoutManager)?.apply {
                // The item count comes from the constructor's recyclerView adapter, while the
                // layout manager belongs to the list found by id. With 5 items, this scrolls to
                // index 4 with offset 0, so that item's top sits at the list's top edge.
                scrollToPositionWithOffset(recyclerView.adapter!!.itemCount - 1, 0)
            }
            Timber.d("addOnLayoutChangeListener(), bottom < oldBottom")
        } else if (bottom > oldBottom) {
            (activity.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.layoutManager as? LinearLayoutManager)?.apply {
                scrollToPositionWithOffset(recyclerView.adapter!!.itemCount - 1, 0)
            }
            Timber.d("addOnLayoutChangeListener(), bottom > oldBottom")
        }
    }
}

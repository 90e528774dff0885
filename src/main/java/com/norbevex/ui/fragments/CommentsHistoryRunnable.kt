/*
 * Appends a batch of past live comments to the stream fragment's comment list, then scrolls to the
 * newest one after 250 ms. It does nothing if the fragment has no view or the list's adapter is
 * not a LiveCommentAdapter.
 */
package com.norbevex.ui.fragments

import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.models.entities.LiveComment
import com.norbevex.ui.adapters.LiveCommentAdapter

class CommentsHistoryRunnable(private val fragment: BaseStreamFragment,
                              private val list: List<LiveComment>) : Runnable {
    override fun run() {
        fragment.view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.also { recyclerView ->
            (recyclerView.adapter as? LiveCommentAdapter)?.also { adapter ->
                adapter.addAll(list)
                recyclerView.postDelayed({
                    val pos = adapter.itemCount - 1
                    recyclerView.scrollToPosition(pos)
                }, 250)
            }
        }
    }

}

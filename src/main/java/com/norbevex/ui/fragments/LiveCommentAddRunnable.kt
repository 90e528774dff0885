/*
 * Adds one live comment to the stream fragment's comment list and, if asked, scrolls to the newest
 * comment after 250 ms. When the list holds exactly MAX_COMMENT_COUNT items, the oldest is dropped
 * first. Without the fragment view or a LiveCommentAdapter, nothing happens.
 */
package com.norbevex.ui.fragments

import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.models.entities.LiveComment
import com.norbevex.ui.adapters.LiveCommentAdapter
import timber.log.Timber

class LiveCommentAddRunnable(private val fragment: BaseStreamFragment,
                             private val comment: LiveComment,
                             private val scroll: Boolean) : Runnable {
    override fun run() {
        fragment.view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.also { recyclerView ->
            (recyclerView.adapter as? LiveCommentAdapter)?.also { adapter ->
                if (adapter.itemCount == fragment.MAX_COMMENT_COUNT)
                    // With a cap of 50 and 50 items shown, item 0 is removed and the new comment
                    // becomes item 49.
                    adapter.removePosition(0)
                adapter.add(comment)

                if (scroll)
                    recyclerView.postDelayed({
                        val pos = adapter.itemCount - 1
                        Timber.d("scrollToPosition:[%s]", pos)
                        recyclerView.scrollToPosition(pos)
                    }, 250)
            }
        }
    }

}

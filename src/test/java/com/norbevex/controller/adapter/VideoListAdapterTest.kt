/*
 * Feeds hand-built JSON replies straight into VideoListAdapter.onResponse, with no network, and
 * checks the paging state the adapter keeps: mRequestUrl for the next request, mWholeListLoaded
 * for the end of the list, and the item count. An AdapterListener appends each callback it gets to
 * heard, so a test can assert which of non-empty, empty or error was reported, and how often.
 */
package com.norbevex.controller.adapter

import androidx.fragment.app.FragmentActivity
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.garrinix.controller.listener.AdapterListener
import com.garrinix.network.Requestable
import com.norbevex.network.RequestType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Paging of the Volley video lists: the next page's URL, and where a list ends. */
@RunWith(RobolectricTestRunner::class)
class VideoListAdapterTest {
    /**
     * JUnit 4 makes a new test instance per test method, so this list starts empty in each test.
     */
    private val heard = mutableListOf<String>()

    private val listener = object : AdapterListener {
        override fun onStartLoadingData(request: Requestable?) {}
        override fun onNonEmptyData(request: Requestable?) { heard += "items" }
        override fun onEmptyData(request: Requestable?) { heard += "empty" }
        override fun onError(volleyError: VolleyError?, request: Requestable?) { heard += "error" }
    }

    private fun adapter(): VideoListAdapter {
        // Each call builds a new FragmentActivity, so adapters from different tests share no
        // activity.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return VideoListAdapter(activity, RequestType.MOST_VISITED_VIDEOS, Glide.with(activity), "", "").also { it.setAdapterListener(listener) }
    }

    /**
     * Builds a reply with count items under mostviewedvideos and the next link under
     * ui.pagingForward. Uids run from v<from>; for example, from = 20 and count = 20 give v20 to
     * v39.
     */
    private fun page(count: Int, next: String, from: Int = 0): JSONObject {
        val items = JSONArray()
        for (i in from until from + count) items.put(JSONObject().put("uid", "v$i").put("title", "Video $i").put("duration", "60").put("visit_cnt", "1"))
        return JSONObject().put("mostviewedvideos", items).put("ui", JSONObject().put("pagingForward", next))
    }

    @Test
    fun aFullPageWithANextLinkKeepsPagingThere() {
        val list = adapter()
        // A 20-item page with a next link: the link becomes mRequestUrl and the list stays open.
        list.onResponse(RequestType.MOST_VISITED_VIDEOS, page(20, "http://127.0.0.1/etc/api/mostviewedvideos?page=2"))
        assertEquals("http://127.0.0.1/etc/api/mostviewedvideos?page=2", list.mRequestUrl)
        assertFalse(list.mWholeListLoaded)
        assertEquals(20, list.count)
        // A second full page with an empty next link ends the list. Its items are appended, so
        // index 39 holds the last item of page two.
        list.onResponse(RequestType.MOST_VISITED_VIDEOS, page(20, "", from = 20))
        assertTrue(list.mWholeListLoaded)
        assertEquals(40, list.count)
        assertEquals("Video 39", list.mItems[39].title)
    }

    @Test
    fun aShortPageEndsTheListEvenWithANextLink() {
        val list = adapter()
        // Six items, against twenty on the full pages above: the list ends even though
        // pagingForward is set, and the listener hears "items" once.
        list.onResponse(RequestType.MOST_VISITED_VIDEOS, page(6, "http://127.0.0.1/etc/api/mostviewedvideos?page=2"))
        assertTrue(list.mWholeListLoaded)
        assertEquals(listOf("items"), heard)
    }

    @Test
    fun aPageWithoutTheListEndsItAndReportsEmpty() {
        val list = adapter()
        // No mostviewedvideos key: the list ends and the listener hears "empty" rather than
        // "error".
        list.onResponse(RequestType.MOST_VISITED_VIDEOS, JSONObject().put("ui", JSONObject().put("pagingForward", "http://127.0.0.1/next")))
        assertTrue(list.mWholeListLoaded)
        assertEquals(listOf("empty"), heard)
    }

    @Test
    fun clearGoesBackToTheFirstPage() {
        val list = adapter()
        // The URL before any response, which clear is expected to restore.
        val first = list.mRequestUrl
        list.onResponse(RequestType.MOST_VISITED_VIDEOS, page(20, "http://127.0.0.1/next"))
        list.clear()
        assertEquals(first, list.mRequestUrl)
        assertEquals(0, list.count)
        assertFalse(list.mWholeListLoaded)
    }
}

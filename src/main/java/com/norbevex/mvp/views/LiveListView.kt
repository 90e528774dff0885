/*
 * Declares two binding calls, one for LiveChannel lists and one for NewLiveItem lists; both accept
 * a null list and a refresh flag.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.LiveChannel
import com.norbevex.commons.NewLiveItem
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface LiveListView : BaseView {
    fun bindLiveList(data: ArrayList<LiveChannel>?, isRefresh: Boolean)
    fun newBindLiveList(data: ArrayList<NewLiveItem>?, isRefresh: Boolean)
}

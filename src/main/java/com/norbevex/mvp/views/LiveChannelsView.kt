/*
 * Declares one call that hands the view a list of Channel values plus a refresh flag.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.Channel
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface LiveChannelsView : BaseView {
    fun bindChannelList(channels: ArrayList<Channel>, isRefresh: Boolean)
}

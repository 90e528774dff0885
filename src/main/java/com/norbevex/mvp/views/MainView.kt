/*
 * Declares the calls a presenter makes on the main screen, covering tabs and drawer entries,
 * update prompts, upload and live controls, the user header, and search state. Search is reported
 * through separate start, finish, failure, empty-result and bind calls rather than one result
 * object.
 */
package com.norbevex.mvp.views

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import com.norbevex.commons.KVideoItem
import com.garrinix.model.UpdateEvent
import com.garrinix.model.server.AdvertiseMenuItem
import java.io.File
import java.util.ArrayList

interface MainView : View {


    fun startUploadActivity(filePath: String, duration: String)

    fun removeTvOrAdvertiseTab()

    fun addLiveTvTab()
    fun addBottomNavAdvertise(bottomAdvertise: AdvertiseMenuItem)

    fun addDrawerAdvertize(advertiseMenuItem: AdvertiseMenuItem)

    fun showInstallNotification(updateInfo: UpdateEvent)

    fun showUpdateDialog(updateEvent: UpdateEvent)

    fun addHeaderUpdateRow(updateEvent: UpdateEvent)

    fun startUpdateActivity(updateFile: File)

    fun showUpload()

    fun hideUpload()

    fun showLive(liveInitAddress: String)

    fun hideLive()

    fun showLiveListIcon()

    fun toggleMainFabVisibility()
    /**
     * The avatar may be null, while the text drawable is always required.
     */
    fun bindLoggedInUserHeaderInfo(name: String, avatar: String?, textAvatar: Drawable)

    fun bindGuestUserHeaderInfo()

    fun isSearchViewOpen(): Boolean

    fun onSearchStarted()
    fun onSearchFinished()

    /**
     * Three overloads let a failure arrive as text, as a string resource id or as a throwable; the
     * text and the throwable may be null.
     */
    fun showSearchFailed(msg: String?)

    fun showSearchFailed(@StringRes msgResId: Int)

    fun showSearchFailed(throwable: Throwable?)

    fun onEmptyResultReceived()

    /**
     * The list may be null, and isLoadMore is passed alongside it.
     */
    fun bindSearchResult(data: ArrayList<KVideoItem>?, isLoadMore: Boolean)

    fun onTrendingConfigReceived()

    fun onUploadIntentParseStarted()

    fun onUploadIntentParseFinished()

    fun onQueryCleared()

    fun wipeSearchAdapter()
    fun onNotEnoughQueryEntered()
    fun openLiveListPage(url: String)

    fun onWholePageLoaded()
    fun onWholeNotLoaded()

}

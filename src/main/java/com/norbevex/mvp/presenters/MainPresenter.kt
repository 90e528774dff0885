/*
 * Coordinates the main screen and reports every result back through the attached MainView
 * callbacks. It runs a debounced video search with paged load-more, and an update check that
 * stores app settings, syncs messaging topics and shows or hides features. It also raises update
 * prompts, fills the drawer header, prepares a shared video for upload and checks the login. The
 * view is held weakly, so attachView must come first and callbacks made after detachView are
 * dropped. Search paging state lives in mNextPage, which a new query resets and load-more
 * advances.
 */
package com.norbevex.mvp.presenters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.widget.EditText
import com.norbevex.commons.ApiPagination
import com.norbevex.commons.SearchVideosResponse
import com.norbevex.core.utils.AppSettings
import com.norbevex.domain.GetAdvertiseMenuUsecase
import com.norbevex.domain.GetLoginCheckUsecase
import com.norbevex.domain.GetSearchVideoUsecase
import com.norbevex.domain.GetUpdateCheckUsecase
import com.norbevex.model.User
import com.norbevex.mvp.views.MainView
import com.norbevex.mvp.views.View
import com.garrinix.service.UpdateService
import com.norbevex.utils.UpdateHandler
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.SearchEvent
import com.google.firebase.messaging.FirebaseMessaging
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.utils.FileUtils
import com.garrinix.app.SabaApp
import com.garrinix.model.ServiceAvailability
import com.garrinix.model.UpdateEvent
import com.garrinix.model.server.UpdateInfoResult
import com.garrinix.util.Prefs
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import retrofit2.HttpException
import timber.log.Timber

class MainPresenter @Inject constructor(
        private val updateCheckUsecase: GetUpdateCheckUsecase,
        private val advertiseMenuUsecase: GetAdvertiseMenuUsecase,
        private val searchVideoUsecase: GetSearchVideoUsecase,
        private val loginCheckUsecase: GetLoginCheckUsecase
) : Presenter {
    /**
     * Every view call goes through get() with a safe call, so once the reference is cleared or
     * collected, results arrive and are silently ignored.
     */
    private var viewReference: WeakReference<MainView>? = null

    /**
     * Cursor for the current search: null before any result or after a text change, and a blank
     * pagingForward means the last page has been bound.
     */
    var mNextPage: ApiPagination? = null

    /**
     * Each stream keeps its own handle so it can be disposed alone; onPause disposes the menu and
     * search handles but not this one.
     */
    private var updateCheckDisposable: Disposable? = null

    private var advertizeMenuDisposable: Disposable? = null

    private var searchDisposable: Disposable? = null

    private var unusedDisposable: Disposable? = null

    var isBottomNavUpdatePending = false

    var isShowcaseViewShowing: Boolean = false

    /**
     * Filled by handleServiceAvailability from config.live_list_address; prepareLivePage appends
     * query parameters to it.
     */
    var orginalLiveListUrl: String? = null

    /**
     * True after the latest checkUpdate failed and false after the latest one succeeded.
     */
    var uploadCheckFailed: Boolean = false

    var shouldShowMainFab: Boolean = false

    /**
     * Holds the load-more and login-check subscriptions; every search text change clears it, which
     * also cancels a login check still in flight.
     */
    @Inject
    lateinit var mCompositeSubscription: CompositeDisposable

    /**
     * Snapshot taken from AppSettings when the presenter is built; checkUpdate later rewrites
     * AppSettings but never reassigns this field.
     */
    var mServiceAvailability: ServiceAvailability? = ServiceAvailability(AppSettings.isExploreEnabled, AppSettings.exploreTitle)

    val trendingTitle: String?
        get() {
            var title: String? = null
            // The !! throws when the availability or its enable flag is null; otherwise the title
            // is returned only if enabled and non-empty.
            if (mServiceAvailability?.enable!!) {
                title = if (mServiceAvailability?.title.isNullOrEmpty()) null else mServiceAvailability?.title
            }
            return title
        }


    /**
     * Text changes are debounced by 500 ms, so typing three letters quickly yields one event
     * carrying the full text. Debounce emits off the main thread, so observeOn is needed before
     * the view calls. Each event resets the view and paging and cancels earlier requests before
     * querying.
     */
    fun setupAutocompleteSearch(mEditText: EditText) {
        RxTextView.textChangeEvents(mEditText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ textViewTextChangeEvent ->
                    viewReference?.get()?.onSearchFinished()
                    viewReference?.get()?.onWholeNotLoaded()
                    // Dropping the cursor stops askForLoadMore from appending a page of the
                    // previous query to the new results.
                    mNextPage = null
                    viewReference?.get()?.wipeSearchAdapter()
                    searchDisposable?.dispose()
                    // Clearing disposes any pending load-more, so a late page cannot land in the
                    // freshly wiped adapter.
                    mCompositeSubscription.clear()

                    Timber.d("setupAutocompleteSearch().onNext:[%s]", textViewTextChangeEvent.text())
                    // Trimmed before the length check, so "  ab " counts as two characters and is
                    // rejected.
                    val query = textViewTextChangeEvent.text().trim().toString()
                    queryVideo(query)
                }, { e -> Timber.e(e, "setupAutocompleteSearch()") })
    }

    /**
     * The guards run in order: a closed search view, an empty query, the close sentinel, then a
     * length under three. Only a query passing all four is sent.
     */
    private fun queryVideo(query: String) {
        Timber.d("queryVideo for:[%s]", query)
        viewReference?.get()?.onWholeNotLoaded()
        // Compared with == false so that only an explicit closed answer stops here; a cleared view
        // reference gives null and falls through.
        if (viewReference?.get()?.isSearchViewOpen() == false) {
            return
        }

        if (TextUtils.isEmpty(query)) {
            viewReference?.get()?.onQueryCleared()
            return
        }

        if (query == "com.norbevex.CLOSE_SEARCH") {
            return
        }

        // Example: "ab" shows the not-enough message and clears, while "abc" starts a search.
        if (query.length < 3) {
            viewReference?.get()?.onNotEnoughQueryEntered()
            viewReference?.get()?.onQueryCleared()
            return
        }

        viewReference?.get()?.onSearchStarted()
        Answers.getInstance().logSearch(SearchEvent().putQuery(query))
        // The handle is kept so cancelSearchRequest and the next text change can dispose this
        // request.
        searchDisposable = searchVideoUsecase.execute(query)
                .subscribe({ response ->
                    viewReference?.get()?.onSearchFinished()
                    // A null or empty list reports an empty result and leaves mNextPage null, so
                    // load-more has nothing to follow.
                    if (!response.videobysearch.isNullOrEmpty())
                        parseSearchResult(response, false)
                    else viewReference?.get()?.onEmptyResultReceived()
                }) { e ->
                    viewReference?.get()?.onSearchFinished()
                    viewReference?.get()?.showSearchFailed(ErrorHandler.parseError(e))
                }
    }

    fun cancelSearchRequest() {
        searchDisposable?.dispose()
    }

    /**
     * Called with false for a fresh query and true from askForLoadMore. Results are bound before
     * the cursor moves, then the view learns whether more pages exist.
     */
    private fun parseSearchResult(result: SearchVideosResponse, isForLoadMore: Boolean) {
        viewReference?.get()?.bindSearchResult(result.videobysearch, isForLoadMore)
        mNextPage = result.ui
        Timber.d("parseSearchResult, mNextPage:[%s]", mNextPage)
        if (!hasNext()) {
            viewReference?.get()?.onWholePageLoaded()
        } else viewReference?.get()?.onWholeNotLoaded()


    }

    private fun hasNext(): Boolean {
        // With mNextPage null the safe call gives null, isNullOrBlank is true, and hasNext is
        // false.
        val hasNext = !mNextPage?.pagingForward.isNullOrBlank()
        Timber.d("hasNext:[%s]", hasNext)
        return hasNext
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * Only the menu and search requests are cancelled here; the update check and the composite
     * subscriptions keep running.
     */
    override fun onPause() {
        Timber.d("onPause()")
        advertizeMenuDisposable?.dispose()
        cancelSearchRequest()
    }

    /**
     * The map step writes the explore and TV flags, toggles the app status, syncs messaging topics
     * and saves a config value, all before the view sees anything. On the main thread the result
     * then drives update prompts and feature visibility. A failure only sets uploadCheckFailed and
     * logs.
     */
    fun checkUpdate() {
        Timber.d("checkUpdate(), isDownloadInProgress:[%b]", Prefs.getBoolean("key_update_in_progress",
                false))
        updateCheckDisposable = updateCheckUsecase.execute("4.5.2")
                .map { updateInfoResult ->
                    Timber.d("checkUpdate, map(), thread:[%s]", Thread.currentThread().name)

                    // A missing hotEnable disables explore; a present hotEnable with a null enable
                    // throws here and ends in the error branch.
                    AppSettings.isExploreEnabled = if (updateInfoResult.update.appConfig.hotEnable != null) updateInfoResult.update.appConfig.hotEnable?.enable!! else false
                    AppSettings.exploreTitle = updateInfoResult.update.appConfig.hotEnable?.title

                    AppSettings.isTvEnabled = updateInfoResult.update.appConfig.tvEnable

                    val prefs = SabaApp.getInstance().globalSharedPref
                    // One editor collects the topic set and the config value, and the single
                    // commit below writes both.
                    val editor = prefs.edit()

                    SabaApp.getInstance().toggleGoatStatus(updateInfoResult.update.de)

                    updateInfoResult.update.firebase?.let { firebase ->
                        val savedTopics: Set<String>? = prefs.getStringSet("pfbt", null)
                        // With no saved set, or an empty one, every server topic is saved and
                        // subscribed.
                        if (savedTopics.isNullOrEmpty()) {
                            Timber.d("There is no stored topics. Subscribe")
                            saveAndSubscribeTopics(firebase, editor)
                        } else {
                            // Subscriptions change only when the server's topics differ from the
                            // saved set, whether a topic was added or dropped.
                            if (savedTopics.containsAll(firebase.topic) && firebase.topic.containsAll(savedTopics)) {
                                // Saved {a, b} against server [b, a, a] passes both checks and
                                // changes nothing; against [a, b, c] it fails, so a and b are
                                // dropped and all three are subscribed.
                                Timber.d("There are not different topics. Nothing")
                                //nothing to do
                            } else {
                                Timber.d("There are different topics. Unsubscribe old Subscribe new")
                                // Unsubscribe all old, then save and subscribe all new
                                for (topic in savedTopics) {
                                    FirebaseMessaging.getInstance()
                                            .unsubscribeFromTopic(topic)
                                }
                                saveAndSubscribeTopics(firebase, editor)
                            }
                        }
                    }

                    // Written only while the stored value is empty, so once a non-empty value is
                    // saved, later checks leave it alone.
                    val AFCN = prefs.getString("afcn", "")
                    if (AFCN == "")
                        editor.putString("afcn", updateInfoResult.update.appConfig.getAFCN())

                    // commit writes synchronously on whatever thread runs this map step, not on
                    // the main thread.
                    editor.commit()
                    updateInfoResult.update
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateInfo: UpdateInfoResult.UpdateInfo ->
                    parseUpdateInfo(updateInfo)
                    handleServiceAvailability(updateInfo.appConfig)
                    uploadCheckFailed = false
                }) { e ->
                    uploadCheckFailed = true
                    Timber.d(e, "onError() while checkUpdate()")
                    Crashlytics.logException(e)
                }
    }

    /**
     * The HashSet collapses duplicate topics before saving. The editor is only staged here, so the
     * caller must commit.
     */
    private fun saveAndSubscribeTopics(firebase: UpdateInfoResult.Firebase, editor: SharedPreferences.Editor) {
        val set = HashSet<String>()

        set.addAll(firebase.topic)
        editor.putStringSet("pfbt", set)

        for (topic in firebase.topic) {
            Timber.d("topic = [%s]", topic)
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
    }

    fun onDrawerOpened() {
        User.getCurrentUserSingle()
                .networkCall()
                .toMainThread()
                .subscribe({ user ->
                    Timber.d("currentUser:[%s][%s][%s]", user.userName, user.name, user.avatarBig)
                    if (user.isLoggedIn) {
                        // The header uses the name when it is non-empty, else the username, else
                        // an empty string.
                        viewReference?.get()?.bindLoggedInUserHeaderInfo(if (!user.name.isNullOrEmpty()) user.name!! else user.userName ?: "", user.avatarBig, user.textAvatar)
                    } else {
                        viewReference?.get()?.bindGuestUserHeaderInfo()
                    }
                }, { e -> Timber.e(e, "while onDrawerOpened()") })
    }

    override fun attachView(view: View) {
        // The cast throws ClassCastException for any view that is not a MainView.
        viewReference = WeakReference(view as MainView)
    }

    override fun onCreate() {

    }

    override fun onRefreshData() {

    }

    override fun detachView() {
        // Clearing makes later get() calls return null but disposes no running subscription.
        viewReference?.clear()
    }

    override fun clearCache() {

    }

    fun askForLoadMore() {
        Timber.d("askForLoadMore, nextPage:[%s]", mNextPage?.pagingForward)
        // No cursor or an empty pagingForward means no more pages, so the view is told the list is
        // complete and no request is made.
        if (mNextPage == null || mNextPage!!.pagingForward.isNullOrEmpty()) {
            viewReference?.get()?.onWholePageLoaded()
            return
        }

        // The !! operators hold because of the early return above. The request goes into the
        // composite so the next text change cancels it.
        mCompositeSubscription.add(searchVideoUsecase.loadMoreSearchResults(mNextPage!!.pagingForward!!)
                .subscribe({ searchVideosResponse ->
                    viewReference?.get()?.onSearchFinished()
                    parseSearchResult(searchVideosResponse, true)
                }) { throwable ->
                    clearCache()
                    Timber.e(throwable, "askForLoadMore()")
                    viewReference?.get()?.onSearchFinished()
                })
    }

    fun onUpdateBroadcastReceived() {
        // Reads the event that parseUpdateInfo last stored; nothing happens if no check has
        // produced one.
        val updateEvent = AppSettings.updateEvent
        if (updateEvent != null) {
            handleUpdateEvent(updateEvent)
        }
    }

    /**
     * Shows the install notification first, then launches install when auto-install is set and the
     * file exists. It always adds a header row or a dialog as well, so an auto-install can come
     * with a dialog too.
     */
    private fun handleUpdateEvent(updateEvent: UpdateEvent) {
        showInstallNotificationIfNeeded(updateEvent)
        if (updateEvent.isAutoInstall && !TextUtils.isEmpty(updateEvent.fileLocation)) {
            val apk = File(updateEvent.fileLocation!!)
            if (apk.exists()) {
                viewReference?.get()?.startUpdateActivity(apk)
            }
        }

        if (updateEvent.isHeaderType)
            viewReference?.get()?.addHeaderUpdateRow(updateEvent)
        else
            viewReference?.get()?.showUpdateDialog(updateEvent)
    }

    private fun showInstallNotificationIfNeeded(updateEvent: UpdateEvent) {
        if (!updateEvent.isShowInstallNotif) {
            return
        }
        viewReference?.get()?.showInstallNotification(updateEvent)
    }

    private fun parseUpdateInfo(updateInfo: UpdateInfoResult.UpdateInfo) {
        // While a download runs, the whole update result is ignored and AppSettings.updateEvent
        // keeps its previous value.
        val isDownloadInProgress = Prefs.getBoolean("key_update_in_progress", false)
        Timber.d("parseUpdateInfo(), updateInfo:[%s], isDownloadInProgress:[%s]",
                updateInfo, isDownloadInProgress)
        if (isDownloadInProgress) {
            return
        }
        val updateEvent: UpdateEvent = UpdateEvent.Factory.create(updateInfo)
        // Stored even when both URLs below are empty, so a later broadcast can still handle this
        // event.
        AppSettings.updateEvent = updateEvent
        if (!TextUtils.isEmpty(updateInfo.file_url) || !TextUtils.isEmpty(updateInfo.store_url)) {
            val retryCount = Prefs.getInt("key_update_retry_count", 0)
            Timber.d("retryCount:[%d], parseUpdateInfo:[%s]",
                    retryCount, updateInfo)
            // Store updates, and retries past one, skip the readiness check. With retry count 0 or
            // 1 the file is checked first, and if not ready the download service restarts instead
            // of prompting.
            if (updateInfo.isUpdateFromStore || retryCount > 1) {
                handleUpdateEvent(updateEvent)
            } else {
                UpdateHandler.readyToInstallCheck(updateInfo)
                        .networkCall()
                        .toMainThread()
                        .subscribe({ readyToInstall ->
                            if (readyToInstall) {
                                handleUpdateEvent(updateEvent)
                            } else {
                                Timber.d("gonna re-start download service for url:[%s]", updateInfo.file_url)
                                UpdateService.Builder.with(updateInfo
                                        .file_url)
                                        .start(SabaApp.getInstance())
                            }
                        }) { e -> Timber.e(e, " While parseUpdateInfo()") }
            }
        }
    }

    /**
     * Does nothing until handleServiceAvailability has stored a list address. Otherwise it appends
     * "?devicetype=android", plus "&jwt=" and the token when the current user has a non-empty one.
     */
    fun prepareLivePage() {
        if (orginalLiveListUrl.isNullOrEmpty())
            return
        if (!User.getCurrentUser()?.jwt.isNullOrEmpty()) {
            viewReference?.get()?.openLiveListPage(this.orginalLiveListUrl + "?devicetype=android&jwt=" + User.getCurrentUser()?.jwt)
        } else {
            viewReference?.get()?.openLiveListPage(this.orginalLiveListUrl + "?devicetype=android")
        }
    }


    private fun handleServiceAvailability(config: UpdateInfoResult.AppConfig?) {
        Timber.d("handleServiceAvailability(), uploadEnable:[%s], liveEnable:[%s]",
                config?.uploadEnable?.enable,
                config?.liveEnable?.enable)

        config?.let {
            // uploadEnable, liveEnable and their enable flags must be non-null, since !! throws
            // otherwise; a null config skips everything.
            if (config.uploadEnable!!.enable!!) {
                viewReference?.get()?.showUpload()
            } else {
                viewReference?.get()?.hideUpload()
            }

            if (config.liveEnable!!.enable!!) {
                viewReference?.get()?.showLive(config.liveaddress)
            } else {
                viewReference?.get()?.hideLive()
            }

            // An advertised bottom item wins over the TV tab, and the tab slot is removed only
            // when neither is configured.
            if (config.bottomNavItem != null) {
                viewReference?.get()?.addBottomNavAdvertise(config.bottomNavItem!!)
            } else if (config.tvEnable) {
                viewReference?.get()?.addLiveTvTab()
            } else {
                viewReference?.get()?.removeTvOrAdvertiseTab()
            }


            // The main FAB shows when live or upload is enabled; the view reads this field in
            // toggleMainFabVisibility.
            shouldShowMainFab = config.liveEnable!!.enable!! || config.uploadEnable!!.enable!!
            viewReference?.get()?.toggleMainFabVisibility()

            // An empty address leaves any earlier URL and icon in place.
            if (!config.live_list_address.isNullOrEmpty()) {
               this.orginalLiveListUrl = config.live_list_address
                viewReference?.get()?.showLiveListIcon()
            }
        }

    }

    fun loadAdvertizeMenu() {
        // Each returned menu entry is added to the drawer in order; the request is disposed in
        // onPause.
        advertizeMenuDisposable = advertiseMenuUsecase.execute(true)
                .subscribe({ advertiseMenuResponse ->
                    for (advertiseMenu in advertiseMenuResponse!!.advertisemenu) {
                        viewReference?.get()?.addDrawerAdvertize(advertiseMenu)
                    }
                }) { e -> Timber.d(e, "loadAdvertizeMenu()") }
    }

    /**
     * The view is told parsing started and then finished on both success and error, so any
     * progress indicator always ends.
     */
    fun handleUploadVideoIntent(applicationContext: Context, intent: Intent?) {
        viewReference?.get()?.onUploadIntentParseStarted()
        Single.fromCallable { }
        // defer reads EXTRA_STREAM when the chain is subscribed; a missing URI becomes an
        // IllegalArgumentException that is only logged.
        Single.defer({
            val uri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

            if (uri != null) Single.just(uri)
            else Single.error(IllegalArgumentException())
        })
                .flatMap({ uri ->
                    val filePath = FileUtils.getPath(applicationContext, uri)

                    // to calculate video duration
                    val retriever = MediaMetadataRetriever()
                    // The retriever is released in finally even when setDataSource throws. The
                    // duration is a string of milliseconds, or null if the file has none.
                    val time = try {
                        retriever.setDataSource(applicationContext, Uri.fromFile(File(filePath)))
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    } finally {
                        retriever.release()
                    }
                    Single.just(Pair(filePath, time))
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { viewReference?.get()?.onUploadIntentParseFinished() }
                .doOnError { viewReference?.get()?.onUploadIntentParseFinished() }
                .subscribe({ (first, second) ->
                    viewReference?.get()?.startUploadActivity(first, second)
                }) { e -> Timber.d(e, "failed while parsing upload share intent") }

    }

    fun isTrendingEnabled(): Boolean {
        // Null availability counts as disabled, but a non-null one with a null enable flag throws.
        return if (mServiceAvailability != null) mServiceAvailability!!.enable!! else false
    }

    fun loginCheck() {
        // A successful check refreshes the stored username. Only HTTP 401 or 403 signs the user
        // out, and any other error is ignored.
        mCompositeSubscription.add(loginCheckUsecase.execute()
                .subscribe({ userProfile ->
                    User.getCurrentUser()?.setUsername(userProfile.username)
                }) { throwable ->
                    if (throwable is HttpException && (throwable.code() == 401 || throwable.code() == 403)) {
                        User.signOut()
                        Timber.e("Sign Out")
                    }
                })
    }

}

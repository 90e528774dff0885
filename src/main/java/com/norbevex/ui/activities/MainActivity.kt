/*
 * Links the main screen to MainPresenter. onCreate injects the fields, builds the drawer, pager
 * and search, and registers the update receiver. It then attaches the view, starts the presenter's
 * checks, and finally routes the launching intent, which onNewIntent also routes later. The
 * presenter answers through the MainView callbacks below: they set the uploadEnabled and
 * liveEnabled flags that onFabClicked reads, reshape the bottom navigation and fill the search
 * list. onDestroy removes the receiver and detaches the view, releasing what onCreate registered.
 */
package com.norbevex.ui.activities

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.mikepenz.materialdrawer.Drawer
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.EndlessRecyclerViewManager
import com.norbevex.commons.KVideoItem
import com.norbevex.core.utils.AppSettings
import com.norbevex.fcm.PushNotificationModel
import com.norbevex.features.home.view.HomePagerAdapter
import com.norbevex.features.home.view.NewHomeFragment
import com.norbevex.mvp.presenters.MainPresenter
import com.norbevex.mvp.views.MainView
import com.norbevex.ui.adapters.SearchResultAdapter
import com.norbevex.ui.fragments.ExploreFragment
import com.norbevex.ui.fragments.WebViewFragment
import com.norbevex.utils.ActivityNavigator
import com.norbevex.utils.AparatIntentHandler
import com.norbevex.utils.Constants
import com.norbevex.utils.OnBackPressedListener
import com.norbevex.utils.UpdateHandler
import com.norbevex.utils.UpdateInstallListener
import com.norbevex.widget.CustomUrlPrimaryDrawerItem
import com.norbevex.widget.DrawerBuilder
import com.garrinix.model.UpdateEvent
import com.garrinix.model.server.AdvertiseMenuItem
import com.garrinix.service.UpdateService
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.util.ArrayList
import javax.inject.Inject

/**
 * The main screen: the home pager under the bottom navigation, the drawer, the inline video
 * search, the upload / go-live button and the update prompts.
 */
class MainActivity : BaseActivity(), MainView, ExploreFragment.ExploreTabsClickListener {

    /**
     * Filled by the component inject call in onCreate; reading any lateinit field before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mMainPresenter: MainPresenter

    @Inject
    lateinit var mActivityNavigator: ActivityNavigator

    /**
     * Used only by showInstallNotification to post the update notification.
     */
    @Inject
    lateinit var notificationManager: NotificationManager

    /** Set by SearchRecyclerViewInitializer when the search list is first used. */
    var endlessRecyclerViewManager: EndlessRecyclerViewManager? = null

    /** The live start address the server gave; HomeFragment reads it for the live list. */
    var mLastInitUrl: String = ""

    /**
     * Built on first access by SearchRecyclerViewInitializer, at the latest when openSearch shows
     * it. bindSearchResult and wipeSearchAdapter cast its adapter to SearchResultAdapter, so the
     * initializer has to install that type.
     */
    val mSearchRecyclerView: RecyclerView by lazy(SearchRecyclerViewInitializer(this))

    /**
     * Assigned in setupPager; the pager and tab callbacks rely on onCreate having run first.
     */
    private lateinit var pagerAdapter: HomePagerAdapter
    /**
     * drawer and drawerHeader are assigned in setupDrawer before attachView, so presenter
     * callbacks that bind the header or add drawer items find them set.
     */
    private lateinit var drawer: Drawer
    private lateinit var drawerHeader: View
    /**
     * Both flags start false, so the FAB does nothing until the presenter calls showUpload or
     * showLive.
     */
    private var uploadEnabled = false
    private var liveEnabled = false
    /**
     * Held so onUploadIntentParseFinished can dismiss the dialog that onUploadIntentParseStarted
     * showed; each start replaces the held reference.
     */
    private var progressDialog: MaterialDialog? = null

    /**
     * Local broadcasts of UpdateService.ACTION_UPDATE_APP are passed to the presenter; the
     * receiver is registered in onCreate and removed in onDestroy.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mMainPresenter.onUpdateBroadcastReceived()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setupPager, because bindExploreTabs reads
        // mMainPresenter.trendingTitle at once.
        AparatApp.getComponent(this).inject(this)
        // The synthetic view properties such as main_toolbar resolve only after the layout is set.
        setContentView(R.layout.activity_main)
        setSupportActionBar(main_toolbar)
        setTitle(R.string.app_name)

        // The views are set up before attachView, so callbacks the presenter fires during the
        // calls below find the drawer, the pager adapter and the tabs ready.
        setupDrawer()
        setupPager()
        setupSearch()
        main_fab.setOnClickListener { onFabClicked() }
        main_live_list_btn.setOnClickListener { mMainPresenter.prepareLivePage() }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter(UpdateService.ACTION_UPDATE_APP))

        // attachView must come before the calls after it, which report back through this MainView.
        mMainPresenter.attachView(this)
        mMainPresenter.onCreate()
        mMainPresenter.checkUpdate()
        mMainPresenter.loadAdvertizeMenu()
        mMainPresenter.loginCheck()
        mMainPresenter.setupAutocompleteSearch(main_search_et)
        // The result goes to InstanceIdCompleteListener; nothing here waits for it.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(InstanceIdCompleteListener)

        // The launching intent is routed last, after attachView, because handleIntent may call the
        // presenter's handleUploadVideoIntent.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Push extras open their item, a shared video goes to upload, and the home, downloads,
     * followed-videos and search links select their page.
     */
    private fun handleIntent(intent: Intent?) {
        // The push step, the share step and the link step are independent; only the link step
        // stops early. A push intent that also carries data therefore runs both its push handling
        // and the link routing.
        intent ?: return
        intent.getStringExtra(PushNotificationModel.Key.TYPE)?.let { type ->
            AparatIntentHandler.handle(type, intent.getStringExtra(PushNotificationModel.Key.ITEMID), null,
                intent.getStringExtra(PushNotificationModel.Key.TITLE), this)
        }
        if (intent.action == Intent.ACTION_SEND) {
            mMainPresenter.handleUploadVideoIntent(applicationContext, intent)
        }
        // An intent without data ends here, so a plain share stops after the upload step. A host
        // not listed below, such as "profile", falls through the when and does nothing.
        val link = intent.data ?: return
        when (link.host) {
            "home" -> main_bottom_nav.selectedItemId = R.id.bottom_nav_home
            "downloads" -> main_bottom_nav.selectedItemId = R.id.bottom_nav_downloads
            "videobyfollow" -> main_bottom_nav.selectedItemId = R.id.bottom_nav_followers
            "search" -> {
                openSearch()
                // A q parameter fills the search box; a link without one only opens the empty
                // search.
                link.getQueryParameter("q")?.let { main_search_et.setText(it) }
            }
        }
    }

    private fun setupDrawer() {
        drawerHeader = layoutInflater.inflate(R.layout.main_drawer_header, null)
        drawerHeader.findViewById<View>(R.id.main_drawer_login_btn).setOnClickListener {
            // The result comes back to onActivityResult under LOGIN_REQUEST.
            startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST)
        }
        // The hidden debug switch: a long press on the header asks for its code.
        drawerHeader.setOnLongClickListener {
            MaterialDialog.Builder(this).input(null, null, GoatStatusInputCallback).show()
            // Returning true consumes the long press so no click follows it.
            true
        }
        drawer = DrawerBuilder(this)
            .withToolbar(main_toolbar)
            .withHeader(drawerHeader)
            .withOnDrawerListener(object : Drawer.OnDrawerListener {
                // Each opening of the drawer tells the presenter; closing and sliding are ignored.
                override fun onDrawerOpened(drawerView: View) = mMainPresenter.onDrawerOpened()
                override fun onDrawerClosed(drawerView: View) {}
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            })
            .withOnDrawerItemClickListener { _, _, drawerItem ->
                (drawerItem.tag as? AdvertiseMenuItem)?.let {
                    // Only items tagged with an AdvertiseMenuItem, as addDrawerAdvertize tags
                    // them, are routed; other items do nothing here.
                    AparatIntentHandler.handle(it.type, it.itemid, it.itemtype, it.title, this)
                }
                // Returning false lets the drawer go on with its default handling of the click.
                false
            }
            .build()
    }

    private fun setupPager() {
        pagerAdapter = HomePagerAdapter(supportFragmentManager)
        main_view_pager.adapter = pagerAdapter
        // A bottom item jumps the pager, without animation, to the page HomePagerAdapter maps its
        // id to. The explore tabs are shown only on the category page.
        main_bottom_nav.setOnNavigationItemSelectedListener { item ->
            main_view_pager.setCurrentItem(pagerAdapter.scrollToItemId(item.itemId), false)
            main_explore_tabs.visibility =
                if (item.itemId == R.id.bottom_nav_category) View.VISIBLE else View.GONE
            true
        }
        // The tabs are filled before the listener is added, so building them first sends no
        // selection into ExploreFragment; later rebuilds do reach it.
        bindExploreTabs()
        main_explore_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position is passed to ExploreFragment as its page index; nothing happens
                // while that fragment does not exist.
                pageFragment<ExploreFragment>()?.setViewpagerItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /** Trending (when the server enables it) and categories, as ExploreFragment pages them. */
    private fun bindExploreTabs() {
        // Rebuilt from scratch on every call, so a repeated onTrendingConfigReceived adds no
        // duplicates. With explore enabled, trending is position 0 and categories 1; without it,
        // categories is 0.
        main_explore_tabs.removeAllTabs()
        if (AppSettings.isExploreEnabled) {
            // A null trendingTitle falls back to the built-in trending label.
            main_explore_tabs.addTab(main_explore_tabs.newTab()
                .setText(mMainPresenter.trendingTitle ?: getString(R.string.trending)))
        }
        main_explore_tabs.addTab(main_explore_tabs.newTab().setText(R.string.categories))
    }

    /** A page fragment of the pager, if it has been created. */
    private inline fun <reified T> pageFragment(): T? =
        supportFragmentManager.fragments.firstOrNull { it is T } as T?

    private fun setupSearch() {
        // Whether the search container is visible decides if the button opens or closes the
        // search.
        main_search_btn.setOnClickListener { if (isSearchViewOpen()) closeSearch() else openSearch() }
    }

    private fun openSearch() {
        main_search_et.visibility = View.VISIBLE
        main_search_container.visibility = View.VISIBLE
        // Reading mSearchRecyclerView here builds it on the first open.
        mSearchRecyclerView.visibility = View.VISIBLE
        main_search_et.requestFocus()
    }

    private fun closeSearch() {
        // Any running search is cancelled in the presenter before the box is emptied; hiding the
        // container is what makes isSearchViewOpen false.
        mMainPresenter.cancelSearchRequest()
        main_search_et.setText("")
        main_search_et.visibility = View.GONE
        main_search_container.visibility = View.GONE
    }

    private fun onFabClicked() {
        when {
            // With both enabled, a chooser lists upload first, so position 0 starts upload and 1
            // starts live. With neither enabled, a tap does nothing.
            uploadEnabled && liveEnabled -> MaterialDialog.Builder(this)
                .items(getString(R.string.upload_video), getString(R.string.live_show))
                .itemsCallback { _, _, position, _ -> if (position == 0) startUpload() else startLive() }
                .show()
            uploadEnabled -> startUpload()
            liveEnabled -> startLive()
        }
    }

    private fun startUpload() = startActivity(Intent(this, NewUploadVideoActivity::class.java)
        .setAction(NewUploadVideoActivity.ACTION_MY_VIDEOS))

    private fun startLive() {
        // When starter returns null, LiveActivity opens with ACTION_START_LIVE instead.
        startActivity(LegacyRecordLiveActivity.starter(this, mLastInitUrl)
            ?: Intent(this, LiveActivity::class.java).setAction(LiveActivity.ACTION_START_LIVE))
    }

    fun recheckUpload() {
        // The presenter's checkUpdate runs again only when it has flagged uploadCheckFailed.
        if (mMainPresenter.uploadCheckFailed) mMainPresenter.checkUpdate()
    }

    override fun onTabSelected(pos: Int) {
        // ExploreFragment calls this to mirror its page on the tab bar; a position out of range
        // gives a null tab and selects nothing.
        main_explore_tabs.getTabAt(pos)?.select()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A share interrupted by the log-in goes on with the stream the log-in page hands back.
        if (requestCode == AparatIntent.LOGIN_REQUEST && resultCode == Activity.RESULT_OK
            && data?.hasExtra(Intent.EXTRA_STREAM) == true) {
            mMainPresenter.handleUploadVideoIntent(applicationContext, data)
        }
    }

    override fun onBackPressed() {
        // Looked up before the when, though it only matters on the advertise tab.
        val page = pageFragment<WebViewFragment>()
        // The order decides who takes Back: search first, then the drawer, then the advertise web
        // page if it can handle the press, and only then the default behaviour.
        when {
            isSearchViewOpen() -> closeSearch()
            drawer.isDrawerOpen -> drawer.closeDrawer()
            main_view_pager.currentItem == HomePagerAdapter.ADVERTISE_TAB && page is OnBackPressedListener
                    && page.canHandle() -> Unit
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        mMainPresenter.onPause()
    }

    override fun onDestroy() {
        // Unregistering first means no update broadcast reaches the presenter once its view is
        // detached.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        mMainPresenter.detachView()
        super.onDestroy()
    }

    // MainView

    override fun onLoadStarted() {}

    override fun onLoadFinished() {}

    /**
     * A null throwable or message ends in the String overload, which shows the generic retry text.
     */
    override fun onLoadFailed(e: Throwable?) = onLoadFailed(e?.message)

    override fun onLoadFailed(error: String?) {
        Snackbar.make(main_view_pager, error ?: getString(R.string.server_error_retry), Snackbar.LENGTH_LONG).show()
    }

    override fun onLoadFailed(errorResId: Int) = onLoadFailed(getString(errorResId))

    override fun startUploadActivity(filePath: String, duration: String) {
        startActivity(NewUploadVideoActivity.sharedVideoStarter(this, filePath, duration))
    }

    override fun removeTvOrAdvertiseTab() {
        // The TV item is only hidden, so secondBottomNavItem can show it again; the advertise item
        // is removed outright.
        pagerAdapter.isTvFragmentEnabled = false
        pagerAdapter.advertiseMenuItem = null
        main_bottom_nav.menu.findItem(R.id.bottom_nav_live_tv)?.isVisible = false
        main_bottom_nav.menu.removeItem(R.id.bottom_nav_advertise)
    }

    override fun addLiveTvTab() {
        pagerAdapter.isTvFragmentEnabled = true
        secondBottomNavItem(R.id.bottom_nav_live_tv, getString(R.string.tv_live), android.R.drawable.ic_menu_slideshow)
    }

    /** The bar holds five items at most: the TV tab and the advertise tab share its second place. */
    private fun secondBottomNavItem(id: Int, title: CharSequence, icon: Int): MenuItem {
        val menu = main_bottom_nav.menu
        // Adding the TV item removes the advertise item and the reverse. An existing item is
        // reused and made visible, and a missing one is added with order 1. For example, the TV
        // item hidden by removeTvOrAdvertiseTab is found again by addLiveTvTab and shown.
        menu.removeItem(if (id == R.id.bottom_nav_live_tv) R.id.bottom_nav_advertise else R.id.bottom_nav_live_tv)
        return (menu.findItem(id) ?: menu.add(Menu.NONE, id, 1, title).setIcon(icon)).setVisible(true)
    }

    override fun addBottomNavAdvertise(bottomAdvertise: AdvertiseMenuItem) {
        pagerAdapter.advertiseMenuItem = bottomAdvertise
        // A null title becomes an empty label.
        secondBottomNavItem(R.id.bottom_nav_advertise, bottomAdvertise.title ?: "", android.R.drawable.ic_menu_info_details)
        // The advertise page is made without arguments: it is handed its address here.
        pageFragment<WebViewFragment>()?.loadUrl(bottomAdvertise.itemid)
    }

    override fun addDrawerAdvertize(advertiseMenuItem: AdvertiseMenuItem) {
        val item = CustomUrlPrimaryDrawerItem().withName(advertiseMenuItem.title)
        // setupDrawer's click listener reads this tag back to route the item.
        item.withTag(advertiseMenuItem)
        advertiseMenuItem.icon?.let { item.withIcon(it) }
        parseColor(advertiseMenuItem.textcolor)?.let { item.withTextColor(it) }
        parseColor(advertiseMenuItem.bgcolor)?.let { item.withBackgroundColor(it) }
        drawer.addItem(item)
    }

    /**
     * Returns null for a null string and for any string Color.parseColor rejects, such as "#12345"
     * with five digits. A bad colour from the server then leaves the default colour instead of
     * throwing.
     */
    private fun parseColor(color: String?): Int? =
        try {
            color?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            null
        }

    override fun showInstallNotification(updateInfo: UpdateEvent) {
        // The broadcast carries the update's file location to UpdateInstallListener.
        val install = Intent(this, UpdateInstallListener::class.java)
            .setAction(UpdateInstallListener.ACTION_INSTALL_UPDATE)
            .putExtra(UpdateInstallListener.EXTRA_UPDATE_ADDRESS, updateInfo.fileLocation)
        // The same constant serves as the channel id here. FLAG_UPDATE_CURRENT makes an earlier
        // pending broadcast with request code 0 take this update's extras, and FLAG_IMMUTABLE
        // stops the sender from changing them.
        val notification = NotificationCompat.Builder(this, Constants.UPDATE_NOTIFICATION_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.update))
            .setContentIntent(PendingIntent.getBroadcast(this, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        // The notification id is derived from the channel string through hashCode, so a later
        // update notification replaces this one.
        notificationManager.notify(Constants.UPDATE_NOTIFICATION_ID.hashCode(), notification)
    }

    override fun showUpdateDialog(updateEvent: UpdateEvent) {
        // When isCancelable is false, back and outside touches do not dismiss the dialog, which
        // leaves only its buttons to close it.
        MaterialDialog.Builder(this)
            .title(R.string.update)
            .content(updateEvent.msg ?: "")
            .positiveText(R.string.update)
            .negativeText(R.string.cancel)
            .cancelable(updateEvent.isCancelable)
            .onPositive { _, _ -> UpdateHandler.handleUpdateClick(updateEvent, this) }
            .show()
    }

    override fun addHeaderUpdateRow(updateEvent: UpdateEvent) {
        // Forwarded only if NewHomeFragment already exists; otherwise the event is dropped.
        pageFragment<NewHomeFragment>()?.onUpdateReceived(updateEvent)
    }

    override fun startUpdateActivity(updateFile: File) {
        startActivity(UpdateHandler.getUpdateIntent(updateFile, this))
    }

    override fun showUpload() {
        uploadEnabled = true
    }

    override fun hideUpload() {
        uploadEnabled = false
    }

    override fun showLive(liveInitAddress: String) {
        // Each showLive replaces the stored address, and hideLive leaves the last one in place.
        mLastInitUrl = liveInitAddress
        liveEnabled = true
    }

    override fun hideLive() {
        liveEnabled = false
    }

    override fun showLiveListIcon() {
        main_live_list_btn.visibility = View.VISIBLE
    }

    override fun toggleMainFabVisibility() {
        // The flag is read from the presenter at call time; it does not depend on uploadEnabled or
        // liveEnabled.
        main_fab.visibility = if (mMainPresenter.shouldShowMainFab) View.VISIBLE else View.GONE
    }

    override fun bindLoggedInUserHeaderInfo(name: String, avatar: String?, textAvatar: Drawable) {
        drawerHeader.findViewById<TextView>(R.id.main_drawer_name_tv).text = name
        drawerHeader.findViewById<View>(R.id.main_drawer_login_btn).visibility = View.GONE
        val avatarView = drawerHeader.findViewById<ImageView>(R.id.main_drawer_avatar_iv)
        // A null or empty avatar shows the text avatar. Otherwise Glide shows the text avatar as a
        // placeholder until the image loads.
        if (avatar.isNullOrEmpty()) avatarView.setImageDrawable(textAvatar)
        else Glide.with(this).load(avatar).placeholder(textAvatar).into(avatarView)
    }

    override fun bindGuestUserHeaderInfo() {
        // Undoes bindLoggedInUserHeaderInfo: the name is emptied, the avatar cleared and the
        // log-in button shown again.
        drawerHeader.findViewById<TextView>(R.id.main_drawer_name_tv).text = ""
        drawerHeader.findViewById<ImageView>(R.id.main_drawer_avatar_iv).setImageDrawable(null)
        drawerHeader.findViewById<View>(R.id.main_drawer_login_btn).visibility = View.VISIBLE
    }

    /**
     * openSearch and closeSearch are the only places here that change this container's visibility.
     */
    override fun isSearchViewOpen(): Boolean = main_search_container.visibility == View.VISIBLE

    override fun onSearchStarted() {
        main_search_pb.visibility = View.VISIBLE
        // A new search hides any earlier message.
        main_search_message_tv.visibility = View.GONE
    }

    override fun onSearchFinished() {
        main_search_pb.visibility = View.GONE
    }

    override fun showSearchFailed(msg: String?) = showSearchMessage(msg ?: getString(R.string.server_error_retry))

    override fun showSearchFailed(msgResId: Int) = showSearchMessage(getString(msgResId))

    /**
     * Passes through the String overload, so a null throwable or message ends in the generic retry
     * text.
     */
    override fun showSearchFailed(throwable: Throwable?) = showSearchFailed(throwable?.message)

    private fun showSearchMessage(message: String) {
        main_search_message_tv.text = message
        main_search_message_tv.visibility = View.VISIBLE
    }

    override fun onEmptyResultReceived() = showSearchMessage(getString(R.string.empty_search))

    override fun bindSearchResult(data: ArrayList<KVideoItem>?, isLoadMore: Boolean) {
        val adapter = mSearchRecyclerView.adapter as SearchResultAdapter
        // A first page (isLoadMore false) replaces the list and a later page appends to it. A null
        // data on a first page still clears the list, hides the message and ends the loading
        // state.
        if (!isLoadMore) adapter.clear()
        data?.let { adapter.addAll(it) }
        main_search_message_tv.visibility = View.GONE
        // Skipped while the initializer has not yet set the manager.
        endlessRecyclerViewManager?.loadingFinished()
    }

    override fun onTrendingConfigReceived() = bindExploreTabs()

    override fun onUploadIntentParseStarted() {
        progressDialog = MaterialDialog.Builder(this).content(R.string.please_wait_).progress(true, 0).show()
    }

    override fun onUploadIntentParseFinished() {
        progressDialog?.dismiss()
    }

    override fun onQueryCleared() {
        main_search_message_tv.visibility = View.GONE
    }

    override fun wipeSearchAdapter() {
        (mSearchRecyclerView.adapter as SearchResultAdapter).clear()
    }

    override fun onNotEnoughQueryEntered() = showSearchMessage(getString(R.string.search_min_chars))

    override fun openLiveListPage(url: String) {
        // The address and title go as plain string extras keyed "live_url" and "title".
        startActivity(Intent(this, com.norbevex.app.BrowseActivity::class.java)
            .putExtra("live_url", url).putExtra("title", getString(R.string.live_videos_list)))
    }

    override fun onWholePageLoaded() {
        // Marks the last page as reached on the endless-scroll manager; does nothing before the
        // manager is set.
        endlessRecyclerViewManager?.setIsLastPage(true)
    }

    override fun onWholeNotLoaded() {
        // Clears the last-page mark so more pages can be requested.
        endlessRecyclerViewManager?.setIsLastPage(false)
    }
}

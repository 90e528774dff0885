/*
 * Collects the title, description, tags, category and comment mode for one local video before it
 * is uploaded, and plays a muted preview of the file at the same time. The fragment is the view
 * for VideoInfoPresenter: it writes the user's picks into the presenter's state (selected category
 * ID, comment type), reads the video path, MIME type and edit arguments back from it, and receives
 * its callbacks to bind data, show validation errors and report draft saving. When the view is
 * created, it checks the file, the sign-in state and, unless an upload model argument is given, a
 * stored upload row with the same path, so it can offer to restore a draft or block a video that
 * is already in progress. Tags are kept in mSelectedTagsArray and joined with " - " for drafts and
 * uploads, which is the separator bindUploadArgView splits on. upload() validates the fields, then
 * starts a compression service, or a direct upload service if the user confirms it for a format
 * that can't be compressed.
 */
package com.norbevex.ui.fragments

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.transition.Slide

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.commons.UploadTag
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import com.norbevex.model.Category
import com.norbevex.model.User
import com.norbevex.mvp.presenters.VideoInfoPresenter
import com.norbevex.mvp.views.VideoInfoView
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.UploadTagsAdapter
import com.norbevex.utils.MediaController
import com.norbevex.utils.Transformers
import com.norbevex.widget.DelayAutoCompleteTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemViewHolder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.material.snackbar.Snackbar
import com.greenfrvr.hashtagview.HashtagView
import com.rengwuxian.materialedittext.MaterialEditText
import com.garrinix.androidcore.commons.UiUtils
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.onChange
import com.garrinix.androidcore.commons.showOkErrorDialog
import com.garrinix.androidcore.commons.showSoftKeyboard
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.ui.fragments.BaseFragment
import com.garrinix.androidcore.utils.FileUtils

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.Callable

import javax.inject.Inject

import timber.log.Timber

class VideoUploadInfoFragment : BaseFragment(), VideoInfoView {
    override fun onAllPagesLoaded() {
    }
    
    
    
    override fun onAllPagesReset() {
    }
    
    override fun onLoginIssue() {
    }

    override fun onLoadFailed(msg: Int) {
    }

    override fun onLoadFailed(msg: String) {
    }

    override fun onLoadFinished() {
    }

    override fun onLoadStarted() {
    }
    
    /**
     * Keys of the fragment's argument bundle. If ARG_UPLOAD_MODEL is present, the stored-draft
     * lookup in onViewCreated is skipped. ARG_UPLOAD_VIDEO_DURATION is read as a string and is the
     * fallback duration when the presenter has no edit argument.
     */
    companion object {
        const val ARG_UPLOAD_MODEL = "upload_video_model"
        const val ARG_IS_FROM_DRAFT = "arg_is_from_draft"
        const val ARG_UPLOAD_VIDEO_URI = "upload_video_uri"
        const val ARG_UPLOAD_VIDEO_PATH = "upload_video_path"
        const val ARG_UPLOAD_VIDEO_MIME_TYPE = "upload_video_mime_type"
        const val ARG_UPLOAD_VIDEO_DURATION = "duration"
        const val ARG_SHARED_ELEMENT_POSITION = "arg_shared_element_pos"
        const val TAG = "VideoUploadInfoFragment"
    }
    
    /**
     * Holds the category sheet from the last click so that onDestroyView can dismiss it. Each
     * click on the category button builds a new sheet and overwrites this reference.
     */
    var mCategoryDialog: BottomSheetMenuDialog? = null
    var mCommentDialog: BottomSheetMenuDialog? = null
    /**
     * Set to true by title or description edits and by picking a comment type or a category.
     * Nothing in this fragment clears it.
     */
    var isAnyFieldChanged: Boolean = false
    /**
     * The snackbar that offers to restore a draft. It is dismissed before a new one is made, so
     * only one is shown at a time, and it is also dismissed in onDestroyView.
     */
    var mDraftSnackbar: Snackbar? = null
    /**
     * Stored in onViewCreated and used by startUploadProcess to find the navigation controller.
     * Reading it before onViewCreated throws, because it is lateinit.
     */
    private lateinit var rootView: View
    @Inject
    lateinit var mVideoInfoPresenter: VideoInfoPresenter
    // The views below are looked up in the current view on each read, so a recreated view is used.
    val mTitleET: MaterialEditText
        get() = requireView().findViewById<MaterialEditText>(R.id.fragment_video_info_title_et)
    val mDescET: MaterialEditText
        get() = requireView().findViewById<MaterialEditText>(R.id.fragment_video_info_desc_et)
    /**
     * An indeterminate, non-cancelable wait dialog. It is built on first use from the activity at
     * that time and then reused by onSaveDraftStarted and onSaveDraftFinished for the rest of the
     * fragment's life.
     */
    val mProgressDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .content(R.string.please_wait_)
                .progress(true, 100)
                .cancelable(false)
                .build()
    }
    /**
     * Each read looks up the view again and turns dynamic mode back on, so callers always get the
     * current view already set up.
     */
    val mHashTagView: HashtagView
        get() = requireView().findViewById<HashtagView>(R.id.fragment_video_info_hashtagview).apply {
            setDynamicMode(true)
        }
    // Set up by the provider once for each view; onDestroyView drops it
    private var mSetUpTagsView: DelayAutoCompleteTextView? = null
    /**
     * The first read after a view is created asks TagsAutoCompleteViewProvider for the view and
     * caches it in mSetUpTagsView. Later reads reuse the cache until onDestroyView clears it.
     */
    val mTagsAutoCompleteView: DelayAutoCompleteTextView
        get() = mSetUpTagsView ?: TagsAutoCompleteViewProvider(this)().also { mSetUpTagsView = it }
    var pausedInOnStop: Boolean = false
    /**
     * Null whenever the player has been released. initPlayer creates it only when it is null, and
     * releasePlayer sets it back to null.
     */
    var videoPlayer: SimpleExoPlayer? = null
    /**
     * Window index to seek to on the next prepare. C.INDEX_UNSET means there is no saved position,
     * so playback starts from the default position.
     */
    private var mPlayerWindowIndex: Int = 0
    private var mPlayerPosition: Long = 0
    private var mPlayWhenReady: Boolean = false
    private var mTrackSelector: DefaultTrackSelector? = null
    /**
     * Kept across player releases, so a new DefaultTrackSelector starts with the same parameters
     * as the last one.
     */
    private var mTrackSelectorParameters: DefaultTrackSelector.Parameters? = null
    private var mMediaSource: MediaSource? = null
    /**
     * Built once in onCreate. buildMediaSource dereferences it with !!, so a null factory makes
     * initPlayer throw.
     */
    private var mDataSourceFactory: DataSource.Factory? = null

    /**
     * The tags the user picked, in the order they were added. Removing a tag takes out its first
     * occurrence, and undoing a removal appends the tag at the end.
     */
    val mSelectedTagsArray: ArrayList<String> = arrayListOf()

    /**
     * When there is no player, the defaults are to play when ready, no window index and position
     * 0. Math.max turns the negative C.TIME_UNSET fallback into 0.
     */
    private fun savePlayerState() {
        mPlayWhenReady = videoPlayer?.playWhenReady ?: true
        mPlayerWindowIndex = videoPlayer?.currentWindowIndex ?: C.INDEX_UNSET
        mPlayerPosition = Math.max(0L, videoPlayer?.contentPosition ?: C.TIME_UNSET)
    }

    /**
     * The cast requires the UploadTagsAdapter that onViewCreated sets on the view.
     */
    override fun bindTagList(tagList: ArrayList<UploadTag>) {
        (mTagsAutoCompleteView.adapter as UploadTagsAdapter).updateData(tagList)
    }

    override fun bindCategories(categoryList: ArrayList<String>) {
    }


    /**
     * Fills the form from stored upload arguments, for example when a draft is restored. Tags are
     * appended to the existing list, not put in its place.
     */
    override fun bindUploadArgView(uploadInfoArgs: UploadInfoArgs) {
        mTitleET.setText(uploadInfoArgs.title)
        mDescET.setText(uploadInfoArgs.desc)
        // A stored tag string such as "a - b - " splits into "a", "b" and "". The empty trailing
        // piece from the final separator is skipped, so the list gets exactly two tags.
        uploadInfoArgs.tags.split(" - ").forEach { currentTag ->
            if (currentTag.isNotEmpty()) {
                mSelectedTagsArray.add(currentTag)
            }
        }
        mHashTagView.setData(mSelectedTagsArray, Transformers.HASH)
        // The category can only be shown by name once the category list is loaded. Until then, the
        // presenter records that the preset is still pending.
        mVideoInfoPresenter.mSelectedCategoryID = uploadInfoArgs.catId
        if (mVideoInfoPresenter.mCategoriesList.size > 0) {
            presetTag()
        } else {
            mVideoInfoPresenter.hasPendingPresetCatId = true
        }
        // Turns the stored comment mode into the button label: "approve", "yes" and "no" each map
        // to their own string, and any other value gives a blank label.
        requireView().findViewById<TextView>(R.id.fragment_video_info_comment_button).text = when (uploadInfoArgs.commentEnabled) {
            "approve" -> {
                getString(R.string.upload_video_comment_with_verify)
            }
            "yes" -> {
                getString(R.string.upload_video_comment_free)
            }
            "no" -> {
                getString(R.string.upload_video_comment_disabled)
            }
            else -> {
                ""
            }
        }
    }

    @Suppress("unused")
    fun gimmickInfo() {
        mTitleET.setText(File(mVideoInfoPresenter.mVideoPath).name)
        mDescET.setText(mVideoInfoPresenter.mVideoPath)
        mSelectedTagsArray.add("Test")
        mHashTagView.setData(mSelectedTagsArray, Transformers.HASH)
        mVideoInfoPresenter.mSelectedCategoryID = "22"
    }

    /**
     * returns true if the title, the description or the tag list has any content
     */
    fun isAnyDataFilled(): Boolean {
        // Checks the live field contents and the tag list, independent of the isAnyFieldChanged
        // flag.
        return mTitleET.length() > 0 || mDescET.length() > 0 || mSelectedTagsArray.size > 0
    }

    /**
     * The checks themselves are done by the presenter. This method only gathers the title and
     * description text, plus whether the tag list, the category ID and the comment type are empty.
     * With shouldInform left at true, the presenter can report failures through the show*Error
     * callbacks below.
     */
    fun isUploadParamsValid(shouldInform: Boolean? = true): Boolean {
        val tagStringBuffer = StringBuffer()

        // The joined string is only used here to test emptiness, and it is empty exactly when no
        // tags are selected.
        mSelectedTagsArray.forEach { currentTag ->
            Timber.d("currentTag:[%s]", currentTag)
            tagStringBuffer.append(currentTag)
            tagStringBuffer.append(" - ")
        }
        Timber.d("isUploadParamsValid(), mSelectedTagsArray:[%s]", mSelectedTagsArray)
        val uploadParamValidationResult = mVideoInfoPresenter.isUploadParamsValid(
                mTitleET.text.toString(),
                mDescET.text.toString(),
                tagStringBuffer.isEmpty(),
                mVideoInfoPresenter.mSelectedCategoryID.isEmpty(),
                mVideoInfoPresenter.mCommentType.isEmpty(),
                shouldInform
        )
        return uploadParamValidationResult
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen here, because onViewCreated and the other callbacks use
        // mVideoInfoPresenter, and onAttach runs before both.
        AparatApp.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = Slide(Gravity.TOP)
        // Default track selector parameters for the first player. releasePlayer later replaces
        // them with the selector's current parameters.
        mTrackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
        // Starts with no saved position, so the first prepare resets to the default start position
        // with play-when-ready on.
        clearStartPosition()
        mDataSourceFactory = (activity?.application as? AparatApp)?.buildDataSourceFactory(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_upload_info, container, false)
    }

    /**
     * Dismisses every sheet and snackbar tied to the old view, and drops the cached tags view so
     * the next view gets a freshly set-up one.
     */
    override fun onDestroyView() {
        mCategoryDialog?.dismiss()
        mCommentDialog?.dismiss()
        mDraftSnackbar?.dismiss()
        mSetUpTagsView = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause()")
        // Up to API 23 the player is released on pause. From API 24 a paused fragment can still be
        // visible in multi-window mode, so release waits for onStop.
        if (Build.VERSION.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on newer APIs when there is no player, for example if onStart could not create
        // one. initPlayer then builds it here.
        if (Build.VERSION.SDK_INT <= 23 || videoPlayer == null) {
            initPlayer()
        }
    }

    /**
     * msg is a string resource ID, shown in a plain dialog with an OK button.
     */
    override fun onSaveDraftFailed(msg: Int) {
        MaterialDialog.Builder(activity!!).title(R.string.save_as_draft)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .content(msg)
                .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                .positiveText(R.string.ok_informal)
                .show()
    }

    override fun onSaveDraftFinished() {
        mProgressDialog.dismiss()
    }

    override fun onSaveDraftStarted() {
        mProgressDialog.show()
    }

    /**
     * On OK, both the confirmation and the dialog that started the save are dismissed, and then
     * the activity finishes. The dialog can't be cancelled any other way. The message string is
     * parsed as HTML.
     */
    override fun onSaveDraftSucceeded(parentDialog: MaterialDialog) {
        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .title(R.string.save_as_draft)
                .content(Html.fromHtml(getString(R.string.draft_saved_successfully)))
                .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                .positiveText(R.string.ok_informal)
                .cancelable(false)
                .onPositive { dialog, _ ->
                    parentDialog.dismiss()
                    dialog.dismiss()
                    activity?.finish()
                }
                .show()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onStop: from API 24 the player lives from start to stop. On older versions
        // onResume and onPause handle it instead.
        if (Build.VERSION.SDK_INT > 23) {
            initPlayer()
        }
    }

    override fun onStop() {
        // The keyboard is hidden while the activity is still available, before the rest of the
        // stop work.
        UiUtils.hideSoftKeyboard(activity!!)
        super.onStop()
        Timber.d("onStop()")
        if (Build.VERSION.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onTagQueryCompleted() {
        mTagsAutoCompleteView.onLoadingFinished()
    }


    /**
     * The setup order matters. The presenter is attached and initialised from the arguments before
     * anything reads its video path, and the file-existence check returns early, so the tag
     * adapter, field listeners and pickers are only set up for a file that exists. With no
     * arguments, none of this is done.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        mVideoInfoPresenter.attachView(this)
        if (arguments != null) {
            val args = VideoUploadInfoFragmentArgs.fromBundle(arguments!!)
            mVideoInfoPresenter.init(args)
            // Decodes a frame of the local video file and sets it as the player view's default
            // artwork, shown before playback begins.
            Glide.with(this)
                    .load(Uri.fromFile(File(mVideoInfoPresenter.mVideoPath)))
                    .apply(RequestOptions().fitCenter().dontAnimate())
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            requireView().findViewById<PlayerView>(R.id.fragment_video_upload_info_player_view).also { playerView ->
                                playerView.setDefaultArtwork(resource)
                            }
                        }
                    })
            requireView().findViewById<RelativeLayout>(R.id.view_upload_toolbar_profile_container).setOnClickListener {
                startActivity(AparatIntent.createUserProfileIntent())
            }
            // The user result arrives asynchronously, so each view is looked up through the
            // nullable view, and nothing is touched if the view is already gone. The profile
            // container is shown only after the user has loaded.
            User.getCurrentUserSingle().networkCall().toMainThread().subscribe(Consumer<User> { user ->
                Timber.d("userAvatar:[%s]", user.avatarBig)
                this@VideoUploadInfoFragment.view?.findViewById<RelativeLayout>(R.id.view_upload_toolbar_profile_container)?.also { profileContainer ->
                    profileContainer.visibility = View.VISIBLE
                }
                this@VideoUploadInfoFragment.view?.findViewById<TextView>(R.id.view_upload_toolbar_profile_tv)?.also { profileTv ->
                    profileTv.text = user.userName
                }
                this@VideoUploadInfoFragment.view?.findViewById<ImageView>(R.id.view_upload_toolbar_profile_iv)?.also { profileIv ->
                    Glide.with(this@VideoUploadInfoFragment)
                            .load(user.avatarBig)
                            .apply(RequestOptions()
                                    .circleCrop()
                                    .placeholder(user.textAvatar))
                            .into(profileIv)
                }
            }, Consumer<Throwable> { throwable -> Timber.e(throwable) })
            // Tapping a tag removes it at once, and the snackbar's undo puts it back. For example,
            // with tags a, b, c, tapping b leaves a, c, and undo gives a, c, b.
            mHashTagView.addOnTagClickListener(object : HashtagView.TagsClickListener {
                override fun onItemClicked(item: Any?) {
                    mSelectedTagsArray.remove(item as String)
                    mHashTagView.removeItem(item)
                    Snackbar.make(mHashTagView, R.string.touched_tag_removed, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.undo_tag_remove) {
                                mHashTagView.addItem(item)
                                mSelectedTagsArray.add(item)
                            }
                            .show()
                }
            })
            val videoPath = mVideoInfoPresenter.mVideoPath
            // A missing file blocks the whole form. The only way out is the forced back press in
            // the dialog, and the return skips the rest of the setup.
            if (!File(videoPath)
                            .exists()
            ) {
                MaterialDialog.Builder(activity!!)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .buttonsGravity(GravityEnum.START)
                        .title(R.string.upload_video)
                        .content(R.string.file_to_upload_notfound)
                        .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                        .cancelable(false)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                (activity as NewUploadVideoActivity).onBackPressedForced()
                            }
                        })
                        .positiveText(R.string.ok)
                        .show()
                return
            }


            // Starts with an empty adapter. bindTagList later replaces its data with query
            // results.
            mTagsAutoCompleteView.setAdapter(UploadTagsAdapter(activity!!, arrayListOf<UploadTag>()))
            // Any edit clears the field's validation error and marks the form as changed.
            mTitleET.onChange {
                mTitleET.error = null
                isAnyFieldChanged = true
            }
            mDescET.onChange {
                mDescET.error = null
                isAnyFieldChanged = true
            }
            // The menu offered depends on the current comment type: "yes" and "no" each have their
            // own menu, and any other value, including empty, uses the verify menu.
            requireView().findViewById<TextView>(R.id.fragment_video_info_comment_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    UiUtils.hideSoftKeyboard(activity!!)
                    // mode 0 shows the comment types as a list
                    mCommentDialog = BottomSheetBuilder(activity).setMode(0).setMenu(
                            when (mVideoInfoPresenter.mCommentType) {
                                "yes" -> {
                                    R.menu.menu_enabled_bottom_list_comment_types
                                }
                                "no" -> {
                                    R.menu.menu_disabled_bottom_list_comment_types
                                }
                                else -> {
                                    R.menu.menu_verify_bottom_list_comment_types
                                }
                            }
                    )
                            .expandOnStart(true)
                            .setItemClickListener(object : BottomSheetItemClickListener {
                                override fun onBottomSheetItemClick(item: MenuItem) {
                                    isAnyFieldChanged = true
                                    (clickedView as TextView).text = item.title.toString()
                                    // The picked item is mapped back by comparing its title with
                                    // the same labels that bindUploadArgView uses. Any title other
                                    // than the disabled and free labels becomes "approve".
                                    mVideoInfoPresenter.mCommentType = when (item.title) {
                                        getString(R.string.upload_video_comment_disabled) -> {
                                            "no"
                                        }
                                        getString(R.string.upload_video_comment_free) -> {
                                            "yes"
                                        }
                                        else -> {
                                            "approve"
                                        }
                                    }
                                }

                                override fun onBottomSheetItemClick(item: BottomSheetModelItem<*>) {

                                }
                            }).createDialog()
                    mCommentDialog?.show()
                }
            })
            requireView().findViewById<TextView>(R.id.fragment_video_info_categories_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    UiUtils.hideSoftKeyboard(activity!!)


                    // With no categories loaded, the user is told they are loading, and a load
                    // starts only if none is already running. No sheet is shown until the list
                    // exists.
                    if (mVideoInfoPresenter.mCategoriesList.size == 0) {
                        Toast.makeText(activity, R.string.category_list_now_loaded, Toast.LENGTH_SHORT).show()
                        if (!mVideoInfoPresenter.isCategoryLoadingStarted) {
                            mVideoInfoPresenter.getCategories()
                        }
                        return
                    }
                    // mode 1 shows the categories as a grid
                    mCategoryDialog = BottomSheetBuilder(activity)
                            .setMode(1)
                            .setItems(mVideoInfoPresenter.mCategoriesList)
                            .expandOnStart(true)
                            .setViewHolderBinder(object : BottomSheetItemViewHolder<Any, BottomSheetModelItem<Any>> {
                                // Each grid cell shows the category name and loads its pattern
                                // icon with a cross-fade. The items are assumed to be Category
                                // objects.
                                override fun bind(item: BottomSheetModelItem<Any>, categoryIconView: ImageView, categoryNameView: TextView) {
                                    categoryNameView.text = (item.item as Category).name
                                    Glide.with(this@VideoUploadInfoFragment)
                                            .load((item.item as Category).patternIconSrc)
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .into(categoryIconView)
                                }

                            })
                            .setItemClickListener(object : BottomSheetItemClickListener {
                                // The safe casts leave the button and the selection unchanged if
                                // an item isn't a Category or has no ID. The form is marked
                                // changed only when an ID is actually stored.
                                override fun onBottomSheetItemClick(item: BottomSheetModelItem<*>) {
                                    (clickedView as? TextView)?.also { textView ->
                                        textView.text = (item.item as? Category)?.name
                                    }
                                    (item.item as? Category)?.id?.also {
                                        mVideoInfoPresenter.mSelectedCategoryID = it
                                        isAnyFieldChanged = true
                                    }
                                }

                                override fun onBottomSheetItemClick(item: MenuItem) {

                                }
                            })
                            .createDialog()
                    mCategoryDialog?.show()
                }
            })
            // A signed-out user gets a dialog that can't be cancelled and whose OK finishes the
            // activity. The rest of the setup still runs behind it.
            if (!User.IsSignedIn()) {
                MaterialDialog.Builder(activity!!)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .buttonsGravity(GravityEnum.START)
                        .title(R.string.account)
                        .cancelable(false)
                        .content(R.string.sign_in_to_like)
                        .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                        .positiveText(R.string.ok_informal)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                dialog.dismiss()
                                activity?.finish()
                            }
                        })
                        .show()
            }
            // This lookup runs only when no upload model was passed in. It checks whether this
            // video path already has a row in the upload table.
            arguments?.also { safeArg ->
                if (!safeArg.containsKey(ARG_UPLOAD_MODEL)) {
                    // defer postpones the content-provider query until the chain is subscribed, so
                    // the query runs on the thread that networkCall arranges rather than on this
                    // one.
                    Single.defer(object : Callable<SingleSource<Cursor>> {
                        override fun call(): SingleSource<Cursor> {
                            val contentResolver = activity?.contentResolver
                            var cursor: Cursor? = null
                            cursor = contentResolver?.query(
                                    UploadContract.CONTENT_URI,
                                    null,
                                    "${UploadTable.ID} =? ",
                                    arrayOf(mVideoInfoPresenter.mVideoPath), null
                            )
                            Timber.d("load_check_cursor:[%s]", DatabaseUtils.dumpCursorToString(cursor))
                            return Single.just<Cursor>(cursor)
                        }

                    }).map { cursor ->
                        // reads the stored upload state of this video, if there is one
                        var uploadStatus: UPLOAD_STATUS? = null
                        var uploadInfoArgs: UploadInfoArgs? = null
                        // An empty cursor leaves both the status and the arguments null, which the
                        // subscriber treats as "no stored upload". The status column holds an enum
                        // ordinal as text, which is the format saveDraft writes.
                        if (cursor.moveToFirst()) {
                            uploadStatus = UPLOAD_STATUS.values()[cursor.getString(cursor.getColumnIndex(UploadTable.UPLOAD_STATUS)).toInt()]
                            uploadInfoArgs = UploadInfoArgs(
                                    cursor.getString(cursor.getColumnIndex(UploadTable.ID)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.TITLE)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.DESCRIPTION)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.TAGS)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.CATEGORY_ID)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.COMMENT_ENABLED)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.FILE_SIZE)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.COMPRESSED_FILE))?.let { File(it) },
                                    null,
                                    cursor.getString(cursor.getColumnIndex(UploadTable.COMPRESSED_SIZE)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.MIME_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(UploadTable.DURATION))
                            )
                        }
                        // The cursor is closed here once it has been fully read, before the result
                        // is passed downstream.
                        cursor.close()
                        Pair<UPLOAD_STATUS?, UploadInfoArgs?>(uploadStatus, uploadInfoArgs)
                    }
                            .networkCall().toMainThread().subscribe(Consumer<Pair<UPLOAD_STATUS?, UploadInfoArgs?>> { draftCheckResult ->
                                if (draftCheckResult.first != null && draftCheckResult.second != null) {
                                    when (draftCheckResult.first) {
                                        // A video that is initialising, compressing or uploading
                                        // can't be edited again. The dialog's only action forces
                                        // the activity back.
                                        UPLOAD_STATUS.UPLOAD_INIT, UPLOAD_STATUS.COMPRESSING, UPLOAD_STATUS.UPLOADING -> {
                                            MaterialDialog.Builder(activity!!)
                                                    .contentGravity(GravityEnum.START)
                                                    .titleGravity(GravityEnum.START)
                                                    .buttonsGravity(GravityEnum.START)
                                                    .title(R.string.upload_video)
                                                    .content(R.string.selected_video_is_being_uploaded_error)
                                                    .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                                                    .positiveText(R.string.ok)
                                                    .cancelable(false)
                                                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                                                        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                                            (activity as NewUploadVideoActivity).onBackPressedForced()
                                                        }
                                                    })
                                                    .show()
                                        }
                                        // For a draft, an indefinite snackbar offers Restore,
                                        // which hands the stored arguments to the presenter. The
                                        // presenter can then refill the form through
                                        // bindUploadArgView.
                                        UPLOAD_STATUS.DRAFT -> {
                                            mDraftSnackbar?.dismiss()
                                            mDraftSnackbar = Snackbar.make(requireView().findViewById<LinearLayout>(R.id.fragment_video_info_root), R.string.selected_video_is_drafted, Snackbar.LENGTH_INDEFINITE)
                                                    .setAction(R.string.restore) {
                                                        draftCheckResult.second?.also { nnUplodInfoArgs ->
                                                            mVideoInfoPresenter.restoreUploadArg(nnUplodInfoArgs)
                                                        }
                                                    }
                                            // Makes the Restore action text bold, keeping its
                                            // current typeface.
                                            mDraftSnackbar!!.view.findViewById<TextView>(R.id.snackbar_action).apply {
                                                this.setTypeface(this.typeface, Typeface.BOLD)
                                            }
                                            mDraftSnackbar!!.show()
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }, Consumer<Throwable> { throwable -> Timber.e(throwable) })
                }
            }
        }
    }

    /**
     * Shows the name of the category whose ID matches the selected one. If no category matches,
     * the button text is left as it was.
     */
    override fun presetTag() {
        mVideoInfoPresenter.mCategoriesList.forEach { currentCategory ->
            if (currentCategory.id == mVideoInfoPresenter.mSelectedCategoryID) {
                view?.findViewById<TextView>(R.id.fragment_video_info_categories_button)?.text = currentCategory.name
            }
        }
    }

    /**
     * Builds a media source that reads the given URI through the data source factory created in
     * onCreate.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        return ExtractorMediaSource.Factory(mDataSourceFactory!!).createMediaSource(uri)
    }

    /**
     * Creates the player and attaches it to the player view only when there is none. Either way,
     * it then builds a fresh media source, restores play-when-ready and any saved position, and
     * prepares. It also runs from the view's PlaybackPreparer when playback is restarted from the
     * player controls.
     */
    private fun initPlayer() {
        if (videoPlayer == null) {
            mTrackSelector = DefaultTrackSelector()
            mTrackSelector?.parameters = mTrackSelectorParameters!!
            videoPlayer =
                    ExoPlayerFactory.newSimpleInstance(activity!!, DefaultRenderersFactory(activity!!, 0), mTrackSelector!!).apply {
                        // The preview is muted. An empty listener is added.
                        volume = 0f
                        addListener(object : Player.EventListener {})
                    }
            view?.findViewById<PlayerView>(R.id.fragment_video_upload_info_player_view)?.also {
                it.player = videoPlayer
                it.setPlaybackPreparer(object : PlaybackPreparer {
                    override fun preparePlayback() {
                        initPlayer()
                    }
                })
            }
        }

        // The media source is always built from the presenter's current video path, so the preview
        // follows the file being edited.
        val uri = Uri.parse(mVideoInfoPresenter.mVideoPath)
        mMediaSource = buildMediaSource(uri)
        videoPlayer?.playWhenReady = mPlayWhenReady
        // Once releasePlayer has saved a real window index, the next prepare seeks back to the
        // saved position. After clearStartPosition it starts from the default position.
        val haveStartPosition = mPlayerWindowIndex != C.INDEX_UNSET
        if (haveStartPosition) {
            videoPlayer?.seekTo(mPlayerWindowIndex, mPlayerPosition)
        }
        // The position is reset only when nothing was saved, which keeps the seek above in effect.
        videoPlayer?.prepare(mMediaSource!!, !haveStartPosition, false)
    }

    /**
     * State is read from the player and track selector before they are released and set to null.
     * In the other order, the saved state would fall back to the defaults.
     */
    private fun releasePlayer() {
        savePlayerState()
        saveTrackSelectorParameters()
        videoPlayer?.release()
        videoPlayer = null
        mMediaSource = null
        mTrackSelector = null
    }


    /**
     * Marks the playback state as unset, so the next prepare starts fresh and plays when ready.
     */
    private fun clearStartPosition() {
        mPlayWhenReady = true
        mPlayerWindowIndex = C.INDEX_UNSET
        mPlayerPosition = C.TIME_UNSET
    }

    /**
     * Leaves the stored parameters as null when there is no selector. initPlayer would then fail
     * on the !! applied to them.
     */
    private fun saveTrackSelectorParameters() {
        mTrackSelectorParameters = mTrackSelector?.parameters
    }

    /**
     * Builds a row describing the current form and hands it to the presenter, which reports
     * progress through the onSaveDraft* callbacks. Nothing is saved when there is no activity to
     * supply a content resolver.
     */
    fun saveDraft(parentDialog: MaterialDialog) {
        val tagStringBuffer = StringBuffer()

        // The tags are joined with the trailing separator kept. For example, a and b become "a - b
        // - ", which bindUploadArgView splits back into the same two tags.
        mSelectedTagsArray.forEach { currentTag ->
            tagStringBuffer.append(currentTag).append(" - ")
        }
        Timber.d("tagStringBuffer:[%s]", tagStringBuffer)
        val contentResolver = activity?.contentResolver

        contentResolver?.also { safeContentResolver ->
            val convertedValue = ContentValues()
            convertedValue.put(UploadTable.TITLE, mTitleET.text.toString())
            convertedValue.put(UploadTable.TAGS, tagStringBuffer.toString())
            convertedValue.put(UploadTable.DESCRIPTION, mDescET.text.toString())
            // The status is stored as the DRAFT ordinal in text form, and the draft lookup in
            // onViewCreated reads it back into UPLOAD_STATUS.
            convertedValue.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.DRAFT.ordinal.toString())
            // The video path is used as the row ID. This is the same key the draft lookup queries.
            convertedValue.put(UploadTable.ID, mVideoInfoPresenter.mVideoPath)
            convertedValue.put(UploadTable.COMPRESSED_SIZE, mVideoInfoPresenter.mUploadArgToEdit?.compressedSize)
            convertedValue.put(UploadTable.COMPRESSED_FILE, mVideoInfoPresenter.mUploadArgToEdit?.compressedFile?.absolutePath)
            // The size is stored as a human-readable string of the current file length, not as a
            // byte count.
            convertedValue.put(UploadTable.FILE_SIZE, FileUtils.getReadableFileSize(File(mVideoInfoPresenter.mVideoPath).length()))
            convertedValue.put(UploadTable.MIME_TYPE, mVideoInfoPresenter.mVideoMimeType)
            convertedValue.put(UploadTable.CATEGORY_ID, mVideoInfoPresenter.mSelectedCategoryID)
            convertedValue.put(UploadTable.COMMENT_ENABLED, mVideoInfoPresenter.mCommentType)
            // The duration comes from the edit argument first, then from the fragment argument,
            // and is an empty string if neither is present.
            convertedValue.put(
                    UploadTable.DURATION,
                    mVideoInfoPresenter.mUploadArgToEdit?.duration
                            ?: arguments?.getString(ARG_UPLOAD_VIDEO_DURATION)
                            ?: ""
            )
            mVideoInfoPresenter.saveDraft(safeContentResolver, convertedValue, parentDialog)
        }
    }

    /**
     * The listener removes itself before the first frame is drawn and starts the postponed enter
     * transition then, so the transition starts only once, after the target view has been laid
     * out. Returning true lets that frame draw.
     */
    fun scheduleStartPostponeTransition(targetView: View) {
        targetView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                targetView.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                return true
            }

        })
    }

    /**
     * Each validation error dialog takes the user to the field at fault when confirmed. Text
     * fields get the keyboard, and the category and comment buttons are clicked to reopen their
     * pickers.
     */
    override fun showDescEmptyError() {
        activity?.also { it.showOkErrorDialog(R.string.video_info_desc_empty_error) { mDescET.showSoftKeyboard() } }
    }

    override fun showEmptyCatError() {
        activity?.also { it.showOkErrorDialog(R.string.video_info_cat_empty_error) { requireView().findViewById<TextView>(R.id.fragment_video_info_categories_button).performClick() } }
    }

    override fun showEmptyCommentTypeError() {
        activity?.also { safeActivity ->
            safeActivity.showOkErrorDialog(R.string.video_info_commenttype_empty_error) { requireView().findViewById<TextView>(R.id.fragment_video_info_comment_button).performClick() }
        }
    }

    override fun showEmptyTagError() {
        activity?.also { safeActivity ->
            safeActivity.showOkErrorDialog(R.string.video_info_tag_empty_error) { mTagsAutoCompleteView.showSoftKeyboard() }
        }
    }

    override fun showTitleEmptyError() {
        activity?.also { it.showOkErrorDialog(R.string.video_info_caption_empty_error) { mTitleET.showSoftKeyboard() } }
    }

    /**
     * Shows the message in a dialog that can't be cancelled, and finishes the activity on OK.
     */
    override fun showUploadNotAvailableDialog(msg: String) {
        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .title(R.string.error)
                .content(msg)
                .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                .positiveText(R.string.ok_informal)
                .onPositive { _, _ -> activity?.finish() }
                .cancelable(false)
                .show()
    }

    /**
     * Starts the compression service or the plain upload service with the same upload arguments,
     * then confirms that the upload has started.
     */
    fun startUploadProcess(shouldCompress: Boolean, tagStringBuffers: StringBuffer, videoFile: File) {
        if (shouldCompress) {
            // dropLast(3) removes the final " - " from the tag string. For example, "a - b - "
            // becomes "a - b", and an empty string stays empty.
            activity?.let { safeActivity ->
                safeActivity.startService(mVideoInfoPresenter.getCompressServiceIntent(
                        activity!!,
                        UploadInfoArgs(
                                mVideoInfoPresenter.mVideoPath,
                                mTitleET.text.toString(),
                                mDescET.text.toString(),
                                tagStringBuffers.toString().dropLast(3)//remove last dash and white space
                                ,
                                mVideoInfoPresenter.mSelectedCategoryID,
                                mVideoInfoPresenter.mCommentType,
                                FileUtils.getReadableFileSize(videoFile.length()),
                                mVideoInfoPresenter.mUploadArgToEdit?.compressedFile,
                                null,
                                mVideoInfoPresenter.mUploadArgToEdit?.compressedSize,
                                mVideoInfoPresenter.mVideoMimeType,
                                mVideoInfoPresenter.mUploadArgToEdit?.duration ?: arguments?.getString(ARG_UPLOAD_VIDEO_DURATION) ?: ""
                        )
                ))
            }
        } else {
            activity?.let { safeActivity ->
                safeActivity.startService(mVideoInfoPresenter.getUploadServiceIntent(
                        activity!!,
                        UploadInfoArgs(
                                mVideoInfoPresenter.mVideoPath,
                                mTitleET.text.toString(),
                                mDescET.text.toString(),
                                tagStringBuffers.toString().dropLast(3)//remove last dash and white space
                                ,
                                mVideoInfoPresenter.mSelectedCategoryID,
                                mVideoInfoPresenter.mCommentType,
                                FileUtils.getReadableFileSize(videoFile.length()),
                                mVideoInfoPresenter.mUploadArgToEdit?.compressedFile,
                                null,
                                mVideoInfoPresenter.mUploadArgToEdit?.compressedSize,
                                mVideoInfoPresenter.mVideoMimeType,
                                mVideoInfoPresenter.mUploadArgToEdit?.duration ?: arguments?.getString(ARG_UPLOAD_VIDEO_DURATION) ?: ""
                        )
                ))
            }
        }
        // The confirmation can't be cancelled. OK navigates to the videos screen with
        // "isUploading" set to "yes", using the root view saved in onViewCreated.
        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .title(R.string.upload_video)
                .content(R.string.upload_video_started)
                .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                .positiveText(R.string.ok_informal)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        dialog.dismiss()
                        val bundle = bundleOf(
                                "isUploading" to "yes"
                        )
                        rootView.findNavController().navigate(R.id.action_videoUploadInfoFragment_to_newMyVideosFragment2, bundle)
                    }

                })
                .cancelable(false)
                .show()
    }

    /**
     * Returns true only when the compression path starts. It returns false when a conversion is
     * already running, when validation fails, or when the format can't be compressed, even if the
     * user then chooses to send it uncompressed from the dialog.
     */
    fun upload(): Boolean {
        // Only one conversion may run at a time, so a new upload is refused while one is still
        // active.
        if (MediaController.getInstance().hasConversionRunning()) {
            MaterialDialog.Builder(activity!!)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .buttonsGravity(GravityEnum.START)
                    .title(R.string.error)
                    .content(R.string.wait_until_upload_finishes)
                    .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                    .positiveText(R.string.ok_informal)
                    .show()
            return false
        }
        UiUtils.hideSoftKeyboard(activity!!)
        val tagStringBuffer = StringBuffer()

        // This buffer keeps the trailing separator, and startUploadProcess trims it off.
        mSelectedTagsArray.forEach { currentTag ->
            tagStringBuffer.append(currentTag).append(" - ")
        }
        // Validation failures are reported by the presenter through the show*Error callbacks,
        // because shouldInform defaults to true.
        if (!isUploadParamsValid()) {
            return false
        }
        val videoPath = mVideoInfoPresenter.mVideoPath
        val videoFile = File(videoPath)
        // For a format the presenter can't compress, the user may still send the original file.
        // The upload then starts from the dialog callback after this method has already returned
        // false.
        if (!mVideoInfoPresenter.isCompressableFormat()) {
            MaterialDialog.Builder(activity!!)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .buttonsGravity(GravityEnum.START)
                    .title(R.string.compress)
                    .content(R.string.unsupported_file_choosed)
                    .positiveText(R.string.send_without_compress)
                    .positiveColor(ContextCompat.getColor(activity!!, R.color.primary))
                    .negativeColor(ContextCompat.getColor(activity!!, R.color.primary))
                    .negativeText(R.string.cancel)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                            startUploadProcess(false, tagStringBuffer, videoFile)
                        }
                    })
                    .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                    .show()
            return false
        }
        // The supported-format path compresses first. The compression service gets the same
        // arguments that a direct upload would get.
        startUploadProcess(true, tagStringBuffer, videoFile)
        return true
    }


}

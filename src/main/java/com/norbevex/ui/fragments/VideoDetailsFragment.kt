/*
 * A fragment for one video, identified by a uid argument, that hands its lifecycle steps to an
 * injected presenter. newInstance stores the uid in the arguments, and onAttach injects
 * dependencies, which must happen before onCreate passes the uid to the presenter's init. Once the
 * view exists, the presenter gets onStart and then onCreate. onPause is forwarded after super, and
 * detachView runs before super.onDestroyView.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.mvp.presenters.VideoDetailsPresenter

import javax.inject.Inject

class VideoDetailsFragment : BaseFragment() {

    @Inject
    lateinit var mSensorManager: SensorManager

    @Inject
    lateinit var mVideoDetailsPresenter: VideoDetailsPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AparatApp.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or uid entry becomes an empty string, so init never receives
        // null.
        val videoUid = arguments?.getString(ARG_VIDEO_UID) ?: ""
        mVideoDetailsPresenter.init(videoUid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_details, container, false)
    }

    override fun onDestroyView() {
        // This is called before super.onDestroyView, so the presenter is detached while the view
        // hierarchy still exists.
        mVideoDetailsPresenter.detachView()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mVideoDetailsPresenter.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mVideoDetailsPresenter.onStart()
        mVideoDetailsPresenter.onCreate()
    }

    companion object {
        const val ARG_VIDEO_UID = "ARG_VIDEO_UID"

        fun newInstance(uid: String): VideoDetailsFragment {
            val args = Bundle()
            args.putString(ARG_VIDEO_UID, uid)
            val fragment = VideoDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

}

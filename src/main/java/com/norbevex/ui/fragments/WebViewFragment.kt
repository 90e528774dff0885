/*
 * Hosts a SabaWebView inside a pull-to-refresh container and drives the refresh spinner from the
 * web view's load callbacks. Fragment arguments choose whether pull-to-refresh is allowed and
 * which URL to open first. The "login" and "signup" keys are turned into an authentication page. A
 * successful login starts a profile refresh for the current user, then hands a RESULT_OK back to
 * the host activity and closes it.
 */
package com.norbevex.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.norbevex.R
import com.norbevex.config.ServerSetting
import com.norbevex.app.AparatApp
import com.norbevex.domain.GetProfileUseCase
import com.norbevex.model.User
import com.norbevex.utils.OnBackPressedListener
import com.norbevex.widget.FullscreenableChromeClient
import com.norbevex.widget.SabaWebView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_webview.*

import timber.log.Timber

class WebViewFragment : Fragment(), SabaWebView.LoaderListener,
    OnBackPressedListener {

    var swipeRefreshEnabled = true


    @Inject
    lateinit var getProfileUsecase: GetProfileUseCase

    /**
     * Lets the web view consume a back press by stepping back in its own history; false means
     * nothing was left to go back to.
     */
    override fun canHandle(): Boolean {
        if (fragment_webview_swv?.canGoBack() == true) {
            fragment_webview_swv?.goBack()
            return true
        }
        return false
    }

    fun loadUrl(url: String) {
        // LOGIN and SIGN_UP act as keys rather than addresses, and both lead to the same
        // authentication page after ServerSetting.rewrite.
        if (url == LOGIN || url == SIGN_UP)
            fragment_webview_swv?.loadUrl(ServerSetting.rewrite("https://video-portal.example/authentication?devicetype=android"))
        else
            fragment_webview_swv?.loadUrl(url)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen here, before any login callback can reach onUserLoggedIn and use
        // getProfileUsecase.
        AparatApp.getComponent(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view : View? = null
        try {
            view = inflater.inflate(R.layout.fragment_webview, container, false)
        }catch (e : Exception){

        }
        return  view
    }

    override fun onLoadFinished(pageTitle: String) {
        fragment_webview_swiperefresh?.isEnabled = swipeRefreshEnabled
        fragment_webview_swiperefresh?.isRefreshing = false
    }

    override fun onLoadStarted() {
        // The spinner shows only when pull-to-refresh is allowed, so a disabled fragment loads
        // without any visible indicator.
        fragment_webview_swiperefresh?.isEnabled = swipeRefreshEnabled
        fragment_webview_swiperefresh?.isRefreshing = swipeRefreshEnabled
    }

    override fun onUserLoggedIn(user: User) {
        // The profile request runs on its own and is not awaited, so the activity may finish
        // before the avatar and name are copied into the signed-in user.
        getProfileUsecase.execute(user.userName)
            .map { userProfile ->
                Timber.d("userProfile:[%s]", userProfile)
                User.getCurrentUser()?.let {
                    it.avatarBig = userProfile.pic_m
                    it.name = userProfile.name
                    User.signIn(it)
                }
            }
            .subscribe({}, {})



        Toast.makeText(
            activity,
            getString(R.string.login_succeeded, user.userName), Toast.LENGTH_LONG
        ).show()

        val intent = Intent()

        // A stream Uri from the launching intent is copied into the result, so the caller gets
        // back what it passed in.
        if (activity?.intent?.hasExtra(Intent.EXTRA_STREAM) == true)
            intent.putExtra(
                Intent.EXTRA_STREAM,
                activity?.intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) as? Uri
            )
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    companion object {
        const val LOGIN = "login"
        const val SIGN_UP = "signup"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached before any URL is loaded, so the first onLoadStarted already
        // reaches this fragment.
        fragment_webview_swv?.onLoaderListener = this
        fragment_webview_swiperefresh?.setOnRefreshListener { fragment_webview_swv?.reload() }
        fragment_webview_swiperefresh?.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )


        // This is read before loadUrl so that the first load callback uses the argument's value;
        // when there are no arguments or no such key, it falls back to true.
        swipeRefreshEnabled = arguments?.getBoolean("ere", true) ?: true
        arguments?.let {
            it.getString("eul")?.let {
                Timber.d("Webview Url is -> [%s]", it)
                loadUrl(it)
            }
        }

        fragment_webview_swv.setWebChromeClient(FullscreenableChromeClient(activity))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Extends WebView to show pages with JavaScript and DOM storage on, and to intercept non-HTTP
 * links. Each constructor calls initWebView, which installs a SabaWebViewClient built from two
 * lambdas. One lambda decides for each URL whether the WebView loads it itself; the other turns
 * page start, finish and error callbacks into onLoaderListener calls. A login link that carries
 * luser, ltoken and jwt from the authentication page's host goes to handleLogin, which stores the
 * signed-in user and then notifies the listener. Other custom links open through an ACTION_VIEW
 * intent.
 */
package com.norbevex.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norbevex.app.content.AparatIntent
import com.norbevex.config.ServerSetting
import com.norbevex.model.User
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.LoginEvent
import com.garrinix.app.SabaApp
import com.garrinix.util.Prefs
import timber.log.Timber

class SabaWebView : WebView {


    constructor(context: Context) : super(context) {



        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initWebView()
    }

    interface LoaderListener {
        fun onLoadStarted()
        fun onLoadFinished(pageTitle: String)
        fun onUserLoggedIn(user: User)
    }

    /**
     * Holds no state of its own, so all of its behaviour comes from the two functions passed in.
     */
    class SabaWebViewClient(
            val shouldOverrideUrlFunction: (String?) -> Boolean,
            val onPageLoadingFunction: (Boolean, String?) -> Unit
    ) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return shouldOverrideUrlFunction(url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageLoadingFunction(false, view?.title)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onPageLoadingFunction(true, null)
        }


        /**
         * An error ends loading with a null title, which the outer lambda passes on as an empty
         * title.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Timber.d("onReceivedError(), [%s:%s:%s]", errorCode, description, failingUrl)
            onPageLoadingFunction(false, null)
        }

    }

    /**
     * The steps run in order: analytics and the crash-report user name, a reset of the stored last
     * GCM registration time to 0, User.signIn, the logged-in flag, and the listener last.
     * Listeners therefore see a fully signed-in state.
     */
    fun handleLogin(luser: String, ltoken: String, jwt: String) {
        Answers.getInstance().logLogin(LoginEvent().putSuccess(true))
        val user = User()
        user.setUsername(luser)
        user.setToken(ltoken)
        user.jwt = jwt

        Crashlytics.setUserName(user.userName)
        val sapp = SabaApp.getInstance()
        sapp.globalSharedPref.edit().putLong("key_last_gcm_register_time", 0).apply()
        User.signIn(user)
        Prefs.putBoolean("key_is_logged_in", true)

        onLoaderListener?.onUserLoggedIn(user)
    }

    var onLoaderListener: LoaderListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Skips all WebView setup in the layout editor.
        if (isInEditMode) return

        setBackgroundColor(0xffe5e5e5.toInt())

        val settings = settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        webViewClient = SabaWebViewClient({
            Timber.d("shouldOverrideUrlLoading:[%s]", it)
            // Null, empty and http/https URLs return false so the WebView loads them; any other
            // URL is handled here and never loaded in the page.
            if (it != null && it.isNotEmpty() && !it.startsWith("http")) {
                try {


                    val uri = Uri.parse(it)
                        if(uri.scheme=="aparatbrowser"){
                            val nuri = uri.buildUpon().scheme("https").build()
                            Timber.e("open in browser url is $nuri")
                            context.startActivity(Intent(Intent.ACTION_VIEW,nuri))
                        }else if (uri.host == "login" && uri.queryParameterNames.contains("luser") &&
                                uri.queryParameterNames.contains("ltoken") &&
                                uri.queryParameterNames.contains("jwt") &&
                                // only the app's own authentication page may sign the user in
                                Uri.parse(url ?: "").host == Uri.parse(ServerSetting.rewrite(AparatIntent.FORGET_PASSWORD_URL)).host) {

                            // Reached only when the link's host is login, all three parameters are
                            // present, and the host of url matches the rewritten
                            // FORGET_PASSWORD_URL host. Here url is this WebView's current page,
                            // not the link being followed.
                            handleLogin(uri.getQueryParameter("luser"), uri.getQueryParameter("ltoken"), uri.getQueryParameter("jwt"))
                        } else context.startActivity(Intent(Intent.ACTION_VIEW, uri))

                    // True is returned after starting an external activity and also on failure
                    // (such as no app to handle the intent), so the WebView never tries to load
                    // the custom scheme itself.
                    return@SabaWebViewClient true
                }catch (ex:Exception){
                    Timber.e(ex,"while shouldOverrideUrlFunc")
                    return@SabaWebViewClient true
                }
            }
            return@SabaWebViewClient false
        }, { loading: Boolean, title: String? ->
            if (loading) onLoaderListener?.onLoadStarted()
            else onLoaderListener?.onLoadFinished(title ?: "")
        })
    }
}

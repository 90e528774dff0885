/*
 * Activity shell that inflates a base layout with a toolbar, a root coordinator and a fragment
 * frame. It keeps the title in step with the BaseFragment shown in that frame. onCreate sets the
 * content view before the lazily found toolbar is used, then registers the activity as a back
 * stack listener. Subclasses supply setActivityTitle.
 */
package com.garrinix.androidcore.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.balysv.materialmenu.MaterialMenuView
import com.garrinix.androidcore.R
import com.garrinix.androidcore.ui.fragments.BaseFragment

@SuppressLint("Registered")
abstract class BaseFragmentActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {

    @LayoutRes
    open val layoutResId: Int = R.layout.activity_fragment_base

    @get:LayoutRes
    open val viewRes: Int
        get() = R.layout.activity_fragment_base

    override val containerId: Int
        get() = R.id.activity_fragment_base_frame_id

    override val toolbar: Toolbar
        get() = mToolbar

    override val rootLayout: ViewGroup
        get() = mRootLayout

    val rootViewGroup: ViewGroup?
        get() = mRootLayout

    override val materialMenu: MaterialMenuView?
        get() = null

    /**
     * Each lookup runs on first access and is cached. If it runs before setContentView,
     * findViewById yields null and the cast throws.
     */
    private val toolbarLazy = lazy { findViewById<View>(R.id.activity_fragment_base_toolbar) as Toolbar }
    private val rootLayoutLazy = lazy { findViewById<View>(R.id.activity_fragment_base_root) as CoordinatorLayout }
    val mToolbar: Toolbar
        get() = toolbarLazy.value
    val mRootLayout: ViewGroup
        get() = rootLayoutLazy.value

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        // Must follow setContentView, because toolbar resolves its view lazily from the inflated
        // layout.
        setupToolbar(toolbar)
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(this)

    }

    override fun setupToolbar(toolbar: Toolbar) {
        // The mixin's setInternalSupportActionBar is a no-op unless a subclass overrides it.
        setInternalSupportActionBar(toolbar)
    }

    override fun onNavClicked() {
    }

    override fun onBackStackChanged() {
        // Reads the fragment now in the container after a push or pop. Only a BaseFragment with a
        // non-null title changes the activity title.
        val fragment = supportFragmentManager.findFragmentById(containerId)

        if (fragment is BaseFragment) {
            val mTitle = fragment.mFragmentTitle
            if (mTitle != null) {
                setActivityTitle(mTitle)
            }
        }

    }

    /**
     * Sets the passed title.
     *
     * @param title the title which will be shown
     */
    abstract fun setActivityTitle(title: String?)

}

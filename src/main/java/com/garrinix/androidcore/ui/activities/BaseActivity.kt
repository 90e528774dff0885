/*
 * Base activity that wraps its context with locale handling and ViewPump, reapplies the locale on
 * configuration changes, and offers helpers that add or replace fragments in one container. Every
 * fragment helper and getCurrentFragment target containerId, which subclasses override.
 * BaseFragmentActivity, for example, points it at its frame layout. The companion helper starts
 * another activity with shared-element scene transitions.
 */
package com.garrinix.androidcore.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
import com.garrinix.androidcore.utils.LocaleHelper
import io.github.inflationx.viewpump.ViewPumpContextWrapper

@SuppressLint("Registered", "MissingPermission")

abstract class BaseActivity : AppCompatActivity(), ActivityMixin {
    /**
     * Returns -1 unless overridden, so a subclass must supply a real container view ID before any
     * fragment helper is used.
     */
    open val containerId: Int
        get() = -1


    /**
     * Sets Up the Activity's ActionBar.

     * @param toolbar the [Toolbar] to refer to
     */
    override fun setupToolbar(toolbar: Toolbar) {
        // The mixin's default body is empty, so this override adds nothing beyond it.
        super<ActivityMixin>.setupToolbar(toolbar)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the locale through LocaleHelper after the configuration change.
        LocaleHelper.onAttach(this)
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

    }

    public override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            // LocaleHelper adjusts the context first and ViewPump then wraps the result, so
            // inflation runs on the localized context.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleHelper.onAttach(newBase)))
        }
    }

    fun getCurrentFragment(): Fragment? {
        val fragmentManager = supportFragmentManager
        return fragmentManager.findFragmentById(containerId)
    }

    fun addFragment(fragment: Fragment) {

        // Adds without a back stack entry, so Back does not pop this fragment by itself.
        supportFragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .commit()
    }

    /**
     * Like addFragment, but with a fade and an unnamed back stack entry, so Back removes the
     * fragment again.
     */
    fun addFragmentBackStack(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .setTransition(TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit()

    }

    /**
     * transitionStyle goes straight to setTransition, for example TRANSIT_FRAGMENT_OPEN.
     */
    fun addFragmentBackStack(fragment: Fragment, transitionStyle: Int) {
        supportFragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .setTransition(transitionStyle)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Replaces whatever is in the container with the open transition and records no back stack
     * entry.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .setTransition(TRANSIT_FRAGMENT_OPEN)
                .replace(containerId, fragment)
                .commit()
    }

    /**
     * Replaces with no transition but records the change, so Back restores the previous fragment.
     */
    fun replaceFragmentBackStack(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit()

    }

    companion object {
        @SafeVarargs
        fun startActivity(activity: Activity, target: Class<*>, vararg pairs: Pair<View, String>) {
            val intent = Intent(activity, target)
            // Each pair links a view to its shared transition name. With no pairs, the options
            // carry no shared elements.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *pairs)
            activity.startActivity(intent, options.toBundle())
        }
    }
}

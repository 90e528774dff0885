/*
 * Toolbar and navigation-menu hooks for activities, with no-op defaults so implementers override
 * only what they use.
 */
package com.garrinix.androidcore.ui.activities

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuView

@SuppressLint("Registered")
interface ActivityMixin {

    val materialMenu: MaterialMenuView?

    val rootLayout: ViewGroup?

    val toolbar: Toolbar

    fun setupToolbar(mToolbar: Toolbar) {
    }

    /**
     * Enables RTL on the menu and sends its clicks to onNavClicked; when materialMenu is null,
     * both calls are skipped.
     */
    fun setupMaterialMenu() {
        materialMenu?.setRTLEnabled(true)
        materialMenu?.setOnClickListener { onNavClicked() }
    }

    fun onNavClicked() {

    }

    /**
     * Defaults to null, so callers must cope with no activity.
     */
    val activity: AppCompatActivity?
        get() {
            return null
        }

    fun setInternalSupportActionBar(mToolbar: Toolbar?) {
    }
}

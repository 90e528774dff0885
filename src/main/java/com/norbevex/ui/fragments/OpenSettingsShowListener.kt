/*
 * Singleton show listener whose callback takes no action on show.
 */
package com.norbevex.ui.fragments

import android.content.DialogInterface

object OpenSettingsShowListener : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
    }
}

/*
 * Singleton dismiss listener whose callback takes no action on close.
 */
package com.norbevex.ui.fragments

import android.content.DialogInterface

 object OpenSettingsDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        
    }
}

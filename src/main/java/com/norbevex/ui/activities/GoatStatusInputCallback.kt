/*
 * Reacts to text typed into a MaterialDialog input and turns goat status on in SabaApp only when
 * the text exactly matches a fixed string.
 */
package com.norbevex.ui.activities

import com.afollestad.materialdialogs.MaterialDialog
import com.garrinix.app.SabaApp

internal object GoatStatusInputCallback : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
        // A null input becomes the string "null" through toString, so it never matches.
        if (input.toString() == "qqq")
            SabaApp.getInstance().toggleGoatStatus(true)
    }
}

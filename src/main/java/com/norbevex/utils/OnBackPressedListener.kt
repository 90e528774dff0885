/*
 * Declares a single-method contract that reports, as a boolean, whether a back press can be
 * handled.
 */
package com.norbevex.utils

interface OnBackPressedListener {
    fun canHandle(): Boolean

}

package com.garrinix.androidcore.ui.fragments

import androidx.fragment.app.Fragment

import com.balysv.materialmenu.MaterialMenuDrawable

/**
 * A base fragment that encapsulates some commonly used functionality
 */
open class BaseFragment : Fragment() {

    /**
     * Starts null; nothing in this class assigns it.
     */
    var mFragmentTitle: String? = null

    /* default navigation drawer state */
    open val iconState: MaterialMenuDrawable.IconState?
        get() = null
}

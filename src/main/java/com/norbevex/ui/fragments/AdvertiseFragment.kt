/*
 * Supplies a fragment whose factory builds a fresh instance each call and whose view teardown only
 * defers to the base class.
 */
package com.norbevex.ui.fragments

import com.garrinix.model.server.AdvertiseMenuItem

class AdvertiseFragment : com.garrinix.androidcore.ui.fragments.BaseFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(advertiseMenuItem: AdvertiseMenuItem?): AdvertiseFragment {
            return AdvertiseFragment()
        }
    }
}

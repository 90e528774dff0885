/*
 * Inflates the fragment_search layout as this fragment's view and adds no other behaviour.
 */
package com.norbevex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norbevex.R

class SearchFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * The view-created and destroy-view hooks only call the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

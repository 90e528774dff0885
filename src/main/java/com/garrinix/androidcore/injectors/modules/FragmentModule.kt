/*
 * Dagger module exposing a Fragment's context and FragmentManager as nullable bindings. Both are
 * read when provided, so either can be null if the fragment is not attached.
 */
package com.garrinix.androidcore.injectors.modules

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val fragment: Fragment) {

    @Provides
    fun context(): Context? {
        return fragment.context
    }

    @Provides
    fun provideFragmentManager(): FragmentManager? {
        return fragment.fragmentManager
    }
}

/*
 * Dagger module exposing one AppCompatActivity as Activity, Context and LayoutInflater, so all
 * three bindings come from the same instance.
 */
package com.garrinix.androidcore.injectors.modules

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(internal val mActivity: AppCompatActivity) {

    @Provides
    fun activity(): Activity {
        return mActivity
    }

    @Provides
    fun context(): Context {
        // Goes through activity(), so Context and Activity are the same object.
        return activity()
    }

    @Provides
    internal fun layoutInflater(): LayoutInflater {
        return mActivity.layoutInflater
    }
}

// Stand-in for navigation-fragment-ktx 2.3.5 (androidx.navigation.fragment), which no registry serves:
// the shared-element extras builder the app calls, over the served FragmentNavigator.Extras.Builder.
@file:JvmName("FragmentNavigatorExtrasKt")

package androidx.navigation.fragment

import android.view.View

fun FragmentNavigatorExtras(vararg sharedElements: Pair<View, String>): FragmentNavigator.Extras =
        FragmentNavigator.Extras.Builder().apply {
            for ((view, name) in sharedElements) {
                addSharedElement(view, name)
            }
        }.build()

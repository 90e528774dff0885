// Stand-in for navigation-fragment-ktx 2.3.5 (androidx.navigation.fragment), which no registry serves:
// the one-liner the app calls, over the served navigation-fragment API.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

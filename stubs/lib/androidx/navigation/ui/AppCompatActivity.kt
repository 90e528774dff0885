// Stand-in for navigation-ui-ktx 2.3.5 (androidx.navigation.ui), which no registry serves: the one-liner
// the app calls, over the served NavigationUI.
@file:JvmName("AppCompatActivityKt")

package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

fun AppCompatActivity.setupActionBarWithNavController(navController: NavController) =
        NavigationUI.setupActionBarWithNavController(this, navController)

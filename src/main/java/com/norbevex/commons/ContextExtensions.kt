/*
 * Lets any Context turn a color resource id into a color int through ContextCompat.
 */
package com.norbevex.commons

import android.content.Context
import androidx.core.content.ContextCompat

fun Context.color(res:Int) = ContextCompat.getColor(this,res)

/*
 * Moshi adapter between colour strings and Int colours. fromJson reads the first three digit runs
 * as red, green and blue.
 */
package com.norbevex.features.player

import android.graphics.Color

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BoostThemeAdapter {
    @FromJson
    fun fromJson(rawRgb: String): Int {
        return Regex("(\\d+)").findAll(rawRgb).map { match -> match.value }.toList()
                .let { rawNumbers -> Color.rgb(rawNumbers[0].toInt(), rawNumbers[1].toInt(), rawNumbers[2].toInt()) }
    }

    @ToJson
    fun toJson(@BoostColor color: Int): String {
        // Alpha is dropped, so 0xFF102030 becomes "rgb(16, 32, 48)".
        return "rgb(${(color shr 16) and 0x00FF}, ${(color shr 8) and 0x0000FF}, ${(color shr 0) and 0x000000FF})"
    }
}

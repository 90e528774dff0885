/*
 * Fills in boost calls to action in the video player. The end panel takes its title, button text,
 * click link and colours from a Boost, and the overlay button takes its title and link from
 * ExtraData.OverlayBoost. Colour strings are reduced to their first three numbers by getRgbColor,
 * and any string yielding fewer leaves that colour unchanged. Links open in a Custom Tab.
 */
package com.norbevex.features.player

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.norbevex.R
import com.norbevex.commons.textColor
import com.norbevex.core.utils.StringUtils
import com.google.android.material.button.MaterialButton

import com.garrinix.androidcore.commons.toVisible

import saschpe.android.customtabs.CustomTabsHelper
import saschpe.android.customtabs.WebViewFallback

import timber.log.Timber

object BoostHelper {

    /**
     * Uses the first three numbers StringUtils.extractNumbers returns as red, green and blue. For
     * example, numbers 255, 0 and 128 give Color.rgb(255, 0, 128). Fewer than three numbers gives
     * null.
     */
    private fun getRgbColor(rawRgb: String?): Int? {
        return rawRgb?.let { StringUtils.extractNumbers(it) }
                ?.takeIf { list -> list.size > 2 }
                ?.let { list -> Color.rgb(list[0], list[1], list[2]) }
    }

    private fun setBackgroundColor(colorBackground: String?, boostActionButton: MaterialButton) {
        getRgbColor(colorBackground)
                ?.let { rg -> boostActionButton.backgroundTintList = ColorStateList.valueOf(rg) }
    }

    private fun setTextColor(textColor: String?, boostActionButton: MaterialButton) {
        getRgbColor(textColor)
                ?.let { rgb -> boostActionButton.textColor = rgb }
    }

    fun openLink(context: Context, link: String) {
        // The keep-alive extra is added to the built intent before it is launched.
        val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setShowTitle(true)
                .setStartAnimations(context, R.anim.fab_slide_in_from_right, R.anim.fab_slide_out_to_left)
                .setExitAnimations(context, R.anim.fab_slide_in_from_left, R.anim.fab_slide_out_to_right)
                .setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_action_close_white))
                .build()
                .apply { CustomTabsHelper.addKeepAliveExtra(context, intent) }
        // WebViewFallback is the library's handler for when no Custom Tabs browser can open the
        // link.
        CustomTabsHelper.openCustomTab(context, customTabsIntent, link.let(Uri::parse),
                WebViewFallback())
    }

    fun showEndBoost(endBoost: com.norbevex.features.player.Boost, endBoostContainer: View) {
        endBoost.title?.run {
            endBoostContainer.findViewById<TextView>(R.id.video_player_ended_boost_title_tv).text = this
        }
        endBoostContainer.findViewById<MaterialButton>(R.id.video_player_ended_boost_action_btn).let { boostActionButton ->
            endBoost.buttonText?.run {
                boostActionButton.text = this
            }
            // The listener is set only when a link exists, so a button without one keeps whatever
            // listener it already had.
            endBoost.link?.run {
                boostActionButton.setOnClickListener {
                    openLink(boostActionButton.context, this)
                }
            }
            // colorText tints both the icon and the label.
            endBoost.theme?.let {
                getRgbColor(it.colorText)
                        ?.let { color -> boostActionButton.iconTint = ColorStateList.valueOf(color) }
                setTextColor(it.colorText, boostActionButton)
                setBackgroundColor(it.colorBackground, boostActionButton)
            }
        }
        // The container is shown even when every boost field was null.
        endBoostContainer.toVisible()
    }

    /**
     * Nothing happens unless both arguments are non-null. A boost without a link still shows its
     * button, which then does nothing when clicked.
     */
    fun showOverlayBoost(overlayBoost: ExtraData.OverlayBoost?, overlayBoostButton: Button?) {
        Timber.d("showOverlayBoost(), overlayBoost:[%s]", overlayBoost)
        overlayBoost?.let { boost ->
            overlayBoostButton?.apply {
                text = boost.title
                setOnClickListener { boost.link?.also { link -> openLink(context, link) } }
                toVisible()
            }
        }
    }

}

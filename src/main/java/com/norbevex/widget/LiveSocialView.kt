/*
 * Renders a comment bar for a live player. The constructor inflates live_social_layout, styles the
 * comment container and edit text from LiveSocialView attributes, and attaches a watcher that
 * swaps the send button's background as text appears or is cleared. The public methods move the
 * bar between states (social on or off, commenting on or off, login required). Each one directly
 * sets the edit text's enabled flag and hint, and the visibility of the send button or the list.
 * While social is disabled, touches on the edit text are reported through socialListener instead
 * of reaching the field.
 */
package com.norbevex.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.norbevex.R
import com.norbevex.commons.ExtensionUtils
import com.norbevex.commons.toDp
import com.garrinix.androidcore.commons.toPx
import kotlinx.android.synthetic.main.live_social_layout.*
import timber.log.Timber

class LiveSocialView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation must come first because every synthetic view reference below resolves against
        // the inflated children.
        ExtensionUtils.inflate(
                this,
                R.layout.live_social_layout,
                true
        )

        // Declared outside try so that finally can recycle it whether styling succeeds or throws.
        var ta: TypedArray? = null
        try {
            ta = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.LiveSocialView
            )
            // Falls back to false if the array is missing, so the shadow view stays hidden by
            // default.
            val showShadow = ta?.getBoolean(5, false)
                    ?: false


            // Reused for three colours in turn: first the container's stroke, then the hint
            // colour, then the text colour.
            var bgColor: Int
            if (ta != null) {
                bgColor = ta.getColor(1, Color.parseColor("#3d3d3d"))
                val bgshadow = ta.getColor(0, Color.parseColor("#55000000"))
                // The container background is a rounded rectangle filled with the index-0 colour
                // and outlined with bgColor, so both colours come from the same array.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 20.toPx(context) + 0.0f
                shape.setColor(bgshadow)
                shape.setStroke(1.toDp(context), bgColor)

                live_player_comment_container.background = shape


                Timber.d("live_player_shadow_view.visibility=[%s]", showShadow)

                live_player_shadow_view.visibility = if (showShadow) View.VISIBLE else View.GONE



                live_player_comment_et.hint = resources.getString(R.string.write_your_comment)
                bgColor = ta.getColor(2, ContextCompat.getColor(context, R.color.default_live_comment_hint_color))
                live_player_comment_et.setHintTextColor(bgColor)
                bgColor = ta.getColor(4, ContextCompat.getColor(context, R.color.default_live_comment_text_color))
                live_player_comment_et.setTextColor(bgColor)
            }

            // Registered outside the null check, so the send-button toggle works even when no
            // attributes were read. If anything above throws, the catch skips this and the button
            // keeps its layout background.
            live_player_comment_et.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // Any non-empty text, even a single space, selects the enabled background, and
                    // clearing the field selects the disabled one. Only the background changes;
                    // clickability is untouched.
                    if (p0 != null && p0.toString().isNotEmpty()) {
                        setSendButtonAsEnabled()
                    } else {
                        setSendButtonAsDisabled()
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }


            })

        } catch (e: Exception) {
            Timber.e(e, "while parsing styled attributes")
        } finally {
            ta?.recycle()
        }


    }

    fun setSendButtonAsDisabled() {
        live_player_commentsend_btn.setBackgroundResource(R.drawable.circular_send_button_unselected_bg)
    }

    fun setSendButtonAsEnabled() {
        live_player_commentsend_btn.setBackgroundResource(R.drawable.circular_send_button_selected_bg)
    }


    /**
     * Implemented by the host to react when the user taps the comment field while social is
     * disabled.
     */
    interface SocialListener {
        fun onCommentEditTextTouched()
    }

    var socialListener: SocialListener? = null

    fun disableSocial() {

        live_player_comments_rv.visibility = View.GONE
        live_player_commentsend_btn.visibility = View.GONE
        live_player_comment_et.isEnabled = false
        // The listener returns true for every event, so the disabled field never gets focus or a
        // keyboard. On ACTION_DOWN it notifies socialListener and clears focus; enableSocial
        // removes the listener.
        live_player_comment_et.setOnTouchListener {
            _, event ->

            Timber.d("onTouch:[%s]", event)

            if (event.action == MotionEvent.ACTION_DOWN) {
                socialListener?.onCommentEditTextTouched()
                live_player_comment_et.clearFocus()
            }
            true
        }
        live_player_comment_et.setHint(R.string.comment_is_disabled)
    }

    /**
     * Unlike disableSocial, this keeps the comment list visible and installs no touch listener,
     * but it also erases any typed text.
     */
    fun disableCommentEditText() {
        live_player_comment_et.isEnabled = false
        live_player_comment_et.setHint(R.string.comment_is_disabled)
        live_player_comment_et.setText("")
        live_player_comment_et.clearFocus()
        live_player_commentsend_btn.visibility = View.GONE

    }

    /**
     * Restores touch handling and the list but does not show the send button;
     * enableCommentEditText does that.
     */
    fun enableSocial() {
        live_player_comment_et.setOnTouchListener(null)
        live_player_comments_rv.visibility = View.VISIBLE
        live_player_comment_et.isEnabled = true
        live_player_comment_et.setHint(resources.getString(R.string.write_your_comment))
    }

    fun enableCommentEditText() {
        live_player_comment_et.isEnabled = true
        live_player_comment_et.setHint(live_player_comment_et.resources.getString(R.string.write_your_comment))
        live_player_commentsend_btn.visibility = View.VISIBLE
    }

    /**
     * Works like disableCommentEditText but shows a login hint and leaves the text in place.
     */
    fun showLoginFirstToCommentEditText() {

        live_player_comment_et.isEnabled = false
        live_player_comment_et.setHint(R.string.login_to_comment)
        live_player_comment_et.clearFocus()
        live_player_commentsend_btn.visibility = View.GONE
    }


}

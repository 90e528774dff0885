/*
 * Fills one row header from a RowViewModel: a title, an optional caption, icon, badge and action
 * button. bind runs one helper per part, and each helper either hides its view or shows and fills
 * it. Because a recycled holder keeps the last row's view state, both branches set visibility
 * explicitly, so no stale caption or button leaks into the next row. Clicks on the icon and on the
 * button both go to itemClickListener.onHeaderClick with the row id and title text. The icon
 * passes the title's link, while the button passes its own link.
 */
package com.norbevex.features.home.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norbevex.R
import com.norbevex.commons.ExtensionUtils
import com.norbevex.features.home.OnRowItemClickListener
import com.norbevex.features.home.model.ActionButton
import com.norbevex.features.home.model.LinkType
import com.norbevex.features.home.model.RowViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible
import io.github.inflationx.calligraphy3.TypefaceUtils

class RowHeaderViewHolder(itemView: View, private val itemClickListener: OnRowItemClickListener) : BaseViewHolder<RowViewModel>(itemView) {

    override fun bind(currentItem: RowViewModel) {

        bindTitle(currentItem, itemView)
        bindCaption(currentItem, itemView)
        bindIcon(currentItem, itemView)
        bindBadge(currentItem, itemView)
        bindButton(currentItem, itemView)
    }

    private fun bindTitle(model: RowViewModel, view: View) {

        view.findViewById<TextView>(R.id.row_header_title).apply {
            text = model.header?.title?.text
            // The typeface is loaded from assets on every bind rather than once per holder.
            typeface = TypefaceUtils.load(this.resources.assets, "fonts/IRANSansMobile(FaNum)_Medium.ttf")
            // A null or empty color falls back to the theme resource. Otherwise the string must be
            // something Color.parseColor accepts, such as "#RRGGBB"; any other value makes it
            // throw IllegalArgumentException.
            if (model.header?.title?.textColor.isNullOrEmpty()) {
                setTextColor(ContextCompat.getColor(this.context, R.color.text_primary))
            } else {
                setTextColor(Color.parseColor(model.header?.title?.textColor))
            }
        }
    }

    private fun bindCaption(model: RowViewModel, view: View) {
        // Both null and "" hide the caption, so a title with no caption takes no space.
        if (model.header?.title?.caption.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.row_header_caption).toGone()
        } else {
            showCaption(model, view)
        }
    }

    private fun showCaption(model: RowViewModel, view: View) {
        view.findViewById<TextView>(R.id.row_header_caption).apply {
            this.toVisible()
            text = model.header?.title?.caption
            // Follows the same rule as the title color, but the fallback is text_secondary.
            if (model.header?.title?.captionColor.isNullOrEmpty()) {
                setTextColor(ContextCompat.getColor(this.context, R.color.text_secondary))
            } else {
                setTextColor(Color.parseColor(model.header?.title?.captionColor))
            }
        }
    }

    private fun bindIcon(model: RowViewModel, view: View) {
        // A null or empty icon URL hides the icon, and no click listener is set on it in that
        // case.
        if (model.header?.title?.icon.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.row_header_icon).toGone()
        } else {
            showIcon(model, view)
        }
    }

    private fun showIcon(model: RowViewModel, view: View) {
        view.findViewById<ImageView>(R.id.row_header_icon).apply {
            toVisible()
            ExtensionUtils.loadCircleImage(this, model.header?.title?.icon)
            // The icon sends the title's link, not the button's, so both controls can lead to
            // different targets.
            setOnClickListener {
                itemClickListener.onHeaderClick(model.id, model.header?.title?.text, model.header?.title?.link)
            }
        }
    }

    private fun bindBadge(model: RowViewModel, view: View) {
        val badgeUrl = model.header?.title?.badge

        // Only null hides the badge. An empty string still takes the show branch and is handed to
        // Glide.
        if (badgeUrl == null) {
            view.findViewById<ImageView>(R.id.item_header_badge).toGone()
        } else {
            showBadge(view, badgeUrl)
        }
    }

    private fun showBadge(view: View, badgeUrl: String?) {
        view.findViewById<ImageView>(R.id.item_header_badge).toVisible()
        // Glide.with(view) scopes the request to the view's lifecycle. The badge fades in rather
        // than popping.
        Glide.with(view)
            .load(badgeUrl)
            .transition(DrawableTransitionOptions().crossFade())
            .into(view.findViewById<ImageView>(R.id.item_header_badge))
    }

    private fun bindButton(model: RowViewModel, view: View) {

        // A missing button hides the whole layout, including both icons and the text.
        if (model.header?.button == null) {
            view.findViewById<LinearLayout>(R.id.row_header_button_layout).toGone()
        } else {
            showButton(model, view)
        }
    }

    private fun showButton(model: RowViewModel, view: View) {
        view.findViewById<LinearLayout>(R.id.row_header_button_layout).apply {
            toVisible()

            // A null header, button, link or linkType all reach the else branch and get the plain
            // arrow style.
            when (model.header?.button?.link?.linkType) {
                // Login and follow actions are shown as a follow-style button
                LinkType.LOGIN, LinkType.FOLLOW, LinkType.UNFOLLOW -> {
                    this.findViewById<ImageView>(R.id.row_header_button_icon_left).toGone()
                    this.findViewById<ImageView>(R.id.row_header_button_icon_right).toVisible()
                    setBackgroundResource(R.drawable.background_button_follow)
                    // The button is non-null here because bindButton only routes non-null buttons
                    // to showButton. The follow branch never sets the text from the model;
                    // bindFollowState picks a string resource instead.
                    bindFollowState(this, model.header?.button!!)
                }
                else -> {
                    this.findViewById<ImageView>(R.id.row_header_button_icon_left).toVisible()
                    this.findViewById<ImageView>(R.id.row_header_button_icon_right).toGone()
                    // The left icon, background and text color are reset here because the same
                    // recycled layout may have been styled as a follow button before.
                    this.findViewById<ImageView>(R.id.row_header_button_icon_left).setImageResource(R.drawable.ic_arrow_left)
                    setBackgroundResource(R.drawable.background_button_curve_border)
                    this.findViewById<TextView>(R.id.row_header_button).setTextColor(ContextCompat.getColor(this.context, R.color.text_secondary))
                    this.findViewById<TextView>(R.id.row_header_button).text = model.header?.button?.text
                }
            }

            // The listener is set after either style is applied, so follow-type and plain buttons
            // both report the button's link and leave the action to the listener.
            this.setOnClickListener {
                itemClickListener.onHeaderClick(model.id, model.header?.title?.text, model.header?.button?.link)
            }
        }
    }

    /**
     * This sets the text, color and right icon from isFollow. For example, true gives the
     * unfollow_channel text in text_secondary with a done icon, while false gives
     * follow_channel_with_icon in primary with an add icon. The view passed in is the button
     * layout itself, and View.findViewById returns the view itself when its id matches.
     */
    private fun bindFollowState(view: View, button: ActionButton) {
        view.findViewById<LinearLayout>(R.id.row_header_button_layout).apply {
            if (button.isFollow()) {
                this.findViewById<TextView>(R.id.row_header_button).text = this.resources.getString(R.string.unfollow_channel)
                this.findViewById<TextView>(R.id.row_header_button).setTextColor(ContextCompat.getColor(this.context, R.color.text_secondary))
                this.findViewById<ImageView>(R.id.row_header_button_icon_right).setImageResource(R.drawable.ic_done_white_24dp)
            } else {
                this.findViewById<TextView>(R.id.row_header_button).text = this.resources.getString(R.string.follow_channel_with_icon)
                this.findViewById<TextView>(R.id.row_header_button).setTextColor(ContextCompat.getColor(this.context, R.color.primary))
                this.findViewById<ImageView>(R.id.row_header_button_icon_right).setImageResource(R.drawable.ic_add_primary)
            }
            // isSelected mirrors the follow state.
            this.isSelected = button.isFollow()
        }
    }
}

package com.norbevex.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.norbevex.R;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.ColorfulBadgeable;

import java.util.List;

/**
 * A drawer row that adds an optional badge, plus optional background and text color overrides, to
 * the shared binding in CustomUrlBasePrimaryDrawerItem. bindView runs the parent binding and
 * bindViewHelper first. It then applies the overrides, shows or hides the badge container, and
 * finally calls onPostBindView. The with... methods set fields and return this, so calls can be
 * chained before the item is bound. getLayoutRes, getType and getViewHolder give the layout to
 * inflate, the item's type id and the holder that wraps the inflated view.
 */
public class CustomUrlPrimaryDrawerItem extends CustomUrlBasePrimaryDrawerItem<com.norbevex.widget.CustomUrlPrimaryDrawerItem, com.norbevex.widget.CustomUrlPrimaryDrawerItem.ViewHolder> implements ColorfulBadgeable<com.norbevex.widget.CustomUrlPrimaryDrawerItem> {
    /**
     * Badge text. During binding, applyToOrHide decides from it whether the badge is shown at all.
     */
    public com.mikepenz.materialdrawer.holder.StringHolder mBadge;
    /**
     * Starts as a default style, so binding can style the badge without a prior withBadgeStyle
     * call.
     */
    public BadgeStyle mBadgeStyle = new BadgeStyle();

    /**
     * Both stay null unless set, and null means no override is applied during binding.
     */
    public ColorHolder textColor;
    public ColorHolder backgroundColor;


    @Override
    public StringHolder getBadge() {
        return mBadge;
    }

    @Override
    public BadgeStyle getBadgeStyle() {
        return mBadgeStyle;
    }

    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBackgroundColor(@ColorInt int color) {
        this.backgroundColor = ColorHolder.fromColor(color);
        return this;
    }

    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBackgroundRes(@ColorRes int backgroundRes) {
        this.backgroundColor = ColorHolder.fromColorRes(backgroundRes);
        return this;
    }

    @Override
    public void bindView(com.norbevex.widget.CustomUrlPrimaryDrawerItem.ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        //bind the basic view parts
        bindViewHelper(viewHolder);

         // Applied to the whole row view, and only when a color was set.
         if (backgroundColor != null) {
            this.backgroundColor.applyToBackground(viewHolder.itemView);
        }

         // Runs after bindViewHelper, so a set text color replaces the color state list that the
         // helper gave the name view.
         if (this.textColor != null) {
            this.textColor.applyToOr(viewHolder.name, null);
        }

        //set the text for the badge or hide
        if (com.mikepenz.materialize.holder.StringHolder.applyToOrHide(this.mBadge, viewHolder.badge)) {
            //bind the badgeView style
            mBadgeStyle.style(viewHolder.badge, getTextColorStateList(getColor(ctx), getSelectedTextColor(ctx)));

            // applyToOrHide reports whether badge text was applied. The container follows that
            // result, so a row without a badge leaves no empty container behind.
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeContainer.setVisibility(View.GONE);
        }

        //set the typeface for the badge
        if (getTypeface() != null) {
            viewHolder.badge.setTypeface(getTypeface());
        }

        //call the onPostBindView method to trigger post bind view actions (like the listener to modify the item if required)
        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem.ViewHolder getViewHolder(View v) {
        return new com.norbevex.widget.CustomUrlPrimaryDrawerItem.ViewHolder(v);
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBadgeStyle(BadgeStyle style) {
        this.mBadgeStyle = style;
        return this;
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withTextColor(@ColorInt int textColor) {
        this.textColor = ColorHolder.fromColor(textColor);
        return this;
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBadge(StringHolder badge) {
        // withBadge has three forms (holder, plain text, string resource), and each one replaces
        // the previous badge.
        this.mBadge = badge;
        return this;
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBadge(String badge) {
        this.mBadge = new StringHolder(badge);
        return this;
    }

    @Override
    public com.norbevex.widget.CustomUrlPrimaryDrawerItem withBadge(@StringRes int badgeRes) {
        this.mBadge = new StringHolder(badgeRes);
        return this;
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.material_drawer_item_primary;
    }

    @Override
    public int getType() {
        // Returned as this item's type, which tells rows of this class apart from other drawer
        // item kinds.
        return R.id.material_drawer_item_custom_url_item;
    }

    /**
     * Adds the badge views to those of CustomBaseViewHolder. They are looked up once per inflated
     * row, so binding does not search the view tree again.
     */
    public static class ViewHolder extends CustomBaseViewHolder {
        public View badgeContainer;
        public TextView badge;

        public ViewHolder(View view) {
            super(view);
            this.badgeContainer = (View) view.findViewById(R.id.material_drawer_badge_container);
            this.badge = (TextView) view.findViewById(R.id.material_drawer_badge);
        }
    }
}

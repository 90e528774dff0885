/*
 * Defines a fixed set of toolbar actions, each pairing a view id with an icon and a label string,
 * and builds the Android view shown for it. getActionView creates either a text button or an icon
 * button depending on mShowText, and keeps the result in mView so that setActivated can restyle it
 * later. Enum constants are single shared instances, so mView, actionId and the other public
 * fields are global state. Building a second view for the same constant replaces the one
 * setActivated updates, and setActionId changes the id for every user.
 */
package com.norbevex.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevex.R;
import com.garrinix.widget.toolbar.BaseActionItem;

public enum ActionItem implements BaseActionItem {
    ACTION_DELETE(R.id.action_delete, R.drawable.ic_action_action_delete_dark, R.string.delete),

    ACTION_SEARCH(R.id.action_search, R.drawable.ic_action_action_search_dark, R.string.search),

    ACTION_VIDEO_DOWNLOAD(R.id.action_video_item_download, R.drawable.ic_action_file_cloud_download, R.string.download),

    ACTION_QR_SCAN(R.id.qr_scan, R.drawable.ic_action_ic_action_barcode, R.string.qr_scan),

    ACTION_VIDEO_QUALITY(R.id.action_video_quality, R.drawable.ic_action_action_settings, R.string.action_video_quality),

    ACTION_HD(R.id.action_HD, R.drawable.ic_action_hd, R.string.action_HD),

    ACTION_FULL_SCREEN(R.id.action_full_screen, R.drawable.ic_action_navigation_fullscreen, R.string.full_screen),

    ACTION_SHARE(R.id.action_share, R.drawable.ic_action_social_share, R.string.action_share),;

    public int actionId;
    public int mIconId;
    public int mTextId;
    public boolean mShowText;

    /**
     * -1 marks that there is no separate activated icon, so setActivated falls back to mIconId.
     */
    public int mActivatedIconId = -1;
    public View mView;

    /**
     * Chains to the four-argument form and then records the activated icon. The constants listed
     * above use only the three-argument form, so their mActivatedIconId stays -1.
     */
    ActionItem(int actionId, int iconId, int activatedIconId, int stringId, boolean showText) {
        this(actionId, iconId, stringId, showText);
        mActivatedIconId = activatedIconId;
    }

    ActionItem(int actionId, int iconId, int activatedIconId, int stringId) {
        this(actionId, iconId, stringId);
        mActivatedIconId = activatedIconId;
    }

    /**
     * Defaults showText to false, so items built this way render as icon buttons.
     */
    ActionItem(int actionId, int iconId, int stringId) {
        this(actionId, iconId, stringId, false);
    }

    ActionItem(int actionId, int mIconId, int mTextId, boolean mShowText) {
        this.mIconId = mIconId;
        this.mTextId = mTextId;
        this.mShowText = mShowText;
        this.actionId = actionId;
    }

    public int getActivatedIconId() {
        return mActivatedIconId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getTextId() {
        return mTextId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public View getActionView(final Context context) {
        Resources res = context.getResources();
        // Text mode builds a selectable single-line label and draws the icon, when one is given,
        // to the right of the text. An icon id of 0 means text only, centered.
        if (mShowText) {
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.list_selector);
            textView.setSingleLine(true);
            if (getIconId() != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(getIconId()), null);
                textView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            textView.setText(getTextId());
            int padding = (int) res.getDimension(R.dimen.toolbar_item_text_padding);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(0xff787878);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.toolbar_item_text_size));
            int height = (int) res.getDimension(R.dimen.toolbar_item_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            // Weight 1 with a wrap-content width lets several text items in a LinearLayout share
            // the leftover width.
            params.weight = 1;
            textView.setLayoutParams(params);
            mView = textView;
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.action_item_selector);
            imageView.setImageResource(getIconId());
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // A long press shows the label as a short toast near the top right, 16 px from the
            // edge and 64 dp down (128 px at a density of 2.0). This gives a hint for an icon that
            // has no visible text. Returning false leaves the long press unconsumed.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
                    Toast toast = Toast.makeText(context, getTextId(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.RIGHT, 16, margin);
                    toast.show();
                    return false;
                }
            });

            // Dimension resources come back in pixels as floats and are truncated to int.
            int width = (int) res.getDimension(R.dimen.toolbar_item_width);
            int height = (int) res.getDimension(R.dimen.toolbar_item_height);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            mView = imageView;
        }
        return mView;
    }

    public boolean showText() {
        return mShowText;
    }

    /**
     * Does nothing until getActionView has built a view. When activated, the item uses
     * mActivatedIconId if it is set and mIconId otherwise, so ACTION_SHARE keeps its share icon
     * either way. Text views also switch color, to light gray when activated and to white
     * otherwise, replacing the initial gray set in getActionView.
     */
    public void setActivated(boolean activated) {
        if (mView != null) {
            int iconId = activated && mActivatedIconId != -1 ? mActivatedIconId : mIconId;
            int textColor = activated ? Color.LTGRAY : Color.WHITE;
            if (mView instanceof TextView) {
                ((TextView) mView).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
                ((TextView) mView).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) mView).setTextColor(textColor);
            } else if (mView instanceof ImageView) {
                ((ImageView) mView).setImageResource(iconId);
            }
        }
    }
}

package com.norbevex.widget;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.mikepenz.materialize.holder.ImageHolder;
import com.mikepenz.materialize.util.UIUtils;

/**
 * Base drawer item whose icon can be set from a URL string or a Uri. T is the concrete item type,
 * returned by the with-methods so calls can be chained.
 */
public abstract class CustomUrlBasePrimaryDrawerItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    //we define a string holder for our description text
    public StringHolder description;

    //text color for the description
    public ColorHolder descriptionTextColor;

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    public void bindViewHelper(CustomBaseViewHolder viewHolder) {
        // Binds the parts shared by all subclasses. Subclasses apply their own overrides after
        // this call.
        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem here. It can be used to run tests
        viewHolder.itemView.setId(hashCode());

        //set the item selected if it is
        viewHolder.itemView.setSelected(isSelected());

        //set the tag for our viewHolders view to this item.
        viewHolder.itemView.setTag(this);

        //get the correct color for the background
        int selectedColor = getSelectedColor(ctx);
        //get the correct color for the text
        int color = getColor(ctx);
        int selectedTextColor = getSelectedTextColor(ctx);

        //get the correct color for the icon
        int iconColor = getIconColor(ctx);
        int selectedIconColor = getSelectedIconColor(ctx);

        //set the background for the item
        UIUtils.setBackground(viewHolder.view, UIUtils.getSelectableBackground(ctx, selectedColor, true));
        //set the text for the name
        StringHolder.applyTo(this.getName(), viewHolder.name);
        //set the text for the description or hide
        StringHolder.applyToOrHide(this.getDescription(), viewHolder.description);

        //set the colors for textViews
        viewHolder.name.setTextColor(getTextColorStateList(color, selectedTextColor));
        // The description uses its own color when one is set; otherwise it gets the same
        // selected/unselected state list as the name.
        ColorHolder.applyToOr(this.getDescriptionTextColor(), viewHolder.description, getTextColorStateList(color, selectedTextColor));

        //set the typeface for the name and the description
        if (getTypeface() != null) {
            viewHolder.name.setTypeface(getTypeface());
            viewHolder.description.setTypeface(getTypeface());
               }

        //cancel previous/other started image loading processes
        DrawerImageLoader.getInstance().cancelImage(viewHolder.icon);
        viewHolder.icon.setImageBitmap(null);
        //load the icon into the image view
        ImageHolder.applyTo(icon, viewHolder.icon,"customUrlItem");

        //apply the vertical padding of the drawer items
        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.view);
    }

    //get or set the description text
    public StringHolder getDescription() {
        return description;
    }

    //get the text color for description
    public ColorHolder getDescriptionTextColor() {
        return descriptionTextColor;
    }

    //set the description for this item
    public T withDescription(String description) {
        this.description = new StringHolder(description);
        // Unchecked cast; it holds only when T is the subclass's own type.
        return (T) this;
    }

    public T withDescriptionTextColor(@ColorInt int descriptionTextColor) {
        this.descriptionTextColor = ColorHolder.fromColor(descriptionTextColor);
        return (T) this;
    }

    public T withDescriptionTextColorRes(@ColorRes int descriptionTextColorRes) {
        this.descriptionTextColor = ColorHolder.fromColorRes(descriptionTextColorRes);
        return (T) this;
    }

    public T withIcon(String url) {
        // Builds the drawer library's ImageHolder, not the materialize one imported above, because
        // that is the type of the inherited icon field.
        this.icon = new com.mikepenz.materialdrawer.holder.ImageHolder(url);
        return (T) this;
    }

    public T withDescription(@StringRes int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return (T) this;
    }

    public T withIcon(Uri uri) {
        this.icon = new com.mikepenz.materialdrawer.holder.ImageHolder(uri);
        return (T) this;
    }
}

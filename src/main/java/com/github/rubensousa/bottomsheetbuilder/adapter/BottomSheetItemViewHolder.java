/*
 * Callback contract that fills an item's icon and title views from a model item.
 */
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public interface BottomSheetItemViewHolder<G, T extends BottomSheetModelItem<G>> {

    void bind(T item, ImageView icon, TextView title);

}

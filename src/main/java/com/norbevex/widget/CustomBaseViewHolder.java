/*
 * Looks up a drawer row's icon, name and description views once, when the holder is created, so
 * binding code can set them without searching the row again.
 */
package com.norbevex.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevex.R;

/**
 * Holds the icon, name and description views of a drawer row.
 */
public class CustomBaseViewHolder extends RecyclerView.ViewHolder {
    public View view;
    public ImageView icon;
    public TextView name;
    public TextView description;

    public CustomBaseViewHolder(View view) {
        super(view);
        this.view = view;
        // findViewById returns null for any id the row layout lacks.
        this.icon = view.findViewById(R.id.material_drawer_icon);
        this.name = view.findViewById(R.id.material_drawer_name);
        this.description = view.findViewById(R.id.material_drawer_description);
    }
}

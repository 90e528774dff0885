// Stand-in for the app's fork of bottomsheetbuilder (com.github.rubensousa.bottomsheetbuilder), which no
// registry serves: a material BottomSheetDialog listing menu items and model items (each an icon and a
// title) as rows or as a grid. A tap dismisses the sheet and reports the item to the click listener.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemViewHolder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class BottomSheetMenuDialog extends BottomSheetDialog {
    private static final int GRID_COLUMNS = 3;

    private final List<Object> rows;
    private final boolean grid;
    @SuppressWarnings("rawtypes")
    private final BottomSheetItemViewHolder binder;
    private final BottomSheetItemClickListener listener;
    private final boolean expandOnStart;

    @SuppressWarnings("rawtypes")
    BottomSheetMenuDialog(Context context, List<Object> rows, boolean grid, BottomSheetItemViewHolder binder,
                          BottomSheetItemClickListener listener, boolean expandOnStart) {
        super(context);
        this.rows = rows;
        this.grid = grid;
        this.binder = binder;
        this.listener = listener;
        this.expandOnStart = expandOnStart;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(grid ? new GridLayoutManager(context, GRID_COLUMNS) : new LinearLayoutManager(context));
        list.setAdapter(new RowAdapter());
        setContentView(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (expandOnStart) {
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void onRowClicked(Object row) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (row instanceof MenuItem) {
            listener.onBottomSheetItemClick((MenuItem) row);
        } else {
            listener.onBottomSheetItemClick((BottomSheetModelItem<?>) row);
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        RowHolder(LinearLayout row, ImageView icon, TextView title) {
            super(row);
            this.icon = icon;
            this.title = title;
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            ImageView icon = new ImageView(context);
            TextView title = new TextView(context);
            TypedValue selectable = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);
            row.setBackgroundResource(selectable.resourceId);
            if (grid) {
                row.setOrientation(LinearLayout.VERTICAL);
                row.setGravity(Gravity.CENTER);
                row.setPadding(dp(8), dp(16), dp(8), dp(16));
                row.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
                title.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = dp(8);
                row.addView(title, titleParams);
            } else {
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp(48));
                row.setPadding(dp(16), 0, dp(16), 0);
                row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                titleParams.setMarginStart(dp(32));
                row.addView(title, titleParams);
            }
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row, icon, title);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final Object row = rows.get(position);
            if (row instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) row;
                holder.icon.setImageDrawable(menuItem.getIcon());
                holder.icon.setVisibility(menuItem.getIcon() == null ? View.GONE : View.VISIBLE);
                holder.title.setText(menuItem.getTitle());
            } else {
                BottomSheetModelItem<?> item = (BottomSheetModelItem<?>) row;
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(item.getTextColor());
                if (item.getBackground() != 0) {
                    holder.itemView.setBackgroundResource(item.getBackground());
                }
                if (binder != null) {
                    binder.bind(item, holder.icon, holder.title);
                } else {
                    holder.icon.setImageDrawable(item.icon);
                    holder.title.setText(item.getTitle());
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClicked(row);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

// Stand-in for the app's fork of bottomsheetbuilder (com.github.rubensousa.bottomsheetbuilder), which no
// registry serves: collects a menu resource and/or model items (each wrapped in the fork's
// BottomSheetModelItem) and builds a BottomSheetMenuDialog that lists them.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemViewHolder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetBuilder {
    /** Rows one under another; any other mode lays the items out in a grid. */
    public static final int MODE_LIST = 0;

    public interface OnMenuInflatedCallback {
        void onMenuInflated(Menu menu);
    }

    private final Context context;
    private int mode = MODE_LIST;
    @MenuRes
    private int menuRes;
    private List<?> items;
    @SuppressWarnings("rawtypes")
    private BottomSheetItemViewHolder viewHolderBinder;
    private boolean expandOnStart;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context) {
        this.context = context;
    }

    /** The sheet is always shown as a dialog, which needs no coordinator layout of the caller's. */
    public BottomSheetBuilder(Context context, CoordinatorLayout coordinatorLayout) {
        this(context);
    }

    public BottomSheetBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomSheetBuilder setMenu(@MenuRes int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public BottomSheetBuilder setItems(List<?> items) {
        this.items = items;
        return this;
    }

    public <G, T extends BottomSheetModelItem<G>> BottomSheetBuilder setViewHolderBinder(BottomSheetItemViewHolder<G, T> binder) {
        this.viewHolderBinder = binder;
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expand) {
        this.expandOnStart = expand;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        return createDialog(null);
    }

    /** The callback sees the inflated menu before its visible items are listed. */
    public BottomSheetMenuDialog createDialog(OnMenuInflatedCallback callback) {
        List<Object> rows = new ArrayList<>();
        if (menuRes != 0) {
            Menu menu = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuRes, menu);
            if (callback != null) {
                callback.onMenuInflated(menu);
            }
            // Only the menu's top-level visible items become rows, each a bare MenuItem; this stub
            // adds no group dividers or submenu headers, unlike the public library, whose list
            // mode shows both.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if (menuItem.isVisible()) {
                    rows.add(menuItem);
                }
            }
        }
        if (items != null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            int textColor = a.getColor(0, Color.BLACK);
            a.recycle();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                BottomSheetModelItem<Object> row = new BottomSheetModelItem<>(item, textColor, 0, -1);
                row.title = String.valueOf(item);
                row.id = i;
                rows.add(row);
            }
        }
        return new BottomSheetMenuDialog(context, rows, mode != MODE_LIST, viewHolderBinder, itemClickListener, expandOnStart);
    }
}

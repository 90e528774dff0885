/*
 * Wraps an AndroidX PopupMenu behind its own listener type, and each call passes straight through
 * to that menu.
 */
package com.garrinix.widget.popupmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu anchored to a view.
 */
public class PopupMenuCompat {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu mPopupMenu;

    private PopupMenuCompat(Context context, View anchor) {
        mPopupMenu = new PopupMenu(context, anchor);
    }

    /**
     * The constructor is private, so instances are made only here.
     */
    public static PopupMenuCompat newInstance(Context context, View anchor) {
        return new PopupMenuCompat(context, anchor);
    }

    public void inflate(@MenuRes int menuRes) {
        mPopupMenu.inflate(menuRes);
    }

    public Menu getMenu() {
        return mPopupMenu.getMenu();
    }

    /**
     * A null listener clears the menu's listener. Otherwise the adapter returns the caller's
     * result, which tells the menu whether the click was handled.
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        mPopupMenu.setOnMenuItemClickListener(listener == null ? null : new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        mPopupMenu.show();
    }
}

package com.garrinix.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * adapter whose item views are built together with a tag
 */
public abstract class DownloadsBaseAdapter extends BaseAdapter {
    /**
     * pairs an item view with a tag object
     */
    public static class TaggedView {
        public final Object tag;
        public final View view;

        public TaggedView(View view, Object tag) {
            this.view = view;
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Final, so every row is built through getTaggedView. The tag is dropped here, and only the
     * view reaches the list.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getTaggedView(position, convertView, parent).getView();
    }

    /**
     * describe your view here
     */
    public abstract TaggedView getTaggedView(int position, View convertView, ViewGroup parent);
}

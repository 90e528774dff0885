package com.garrinix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garrinix.controller.adapter.SabaBaseAdapter;
import com.garrinix.controller.listener.AdapterListener;
import com.garrinix.widget.observablescrollview.ObservableListView;

/**
 * A list fed by a {@link SabaBaseAdapter}. The adapter asks for its later pages itself as rows near
 * the end are drawn.
 */
public class SabaListView extends ObservableListView {

    private SabaBaseAdapter<?, ?> attachedAdapter;

    public SabaListView(Context context) {
        super(context);
    }

    public SabaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SabaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wires the listener, shows the adapter and loads its first page.
     */
    public void setAdapters(SabaBaseAdapter<?, ?> adapter, AdapterListener listener) {
        adapter.setAdapterListener(listener);
        attachedAdapter = adapter;
        setAdapter(adapter);
        adapter.load();
    }

    public SabaBaseAdapter<?, ?> getAttachedAdapter() {
        return attachedAdapter;
    }
}

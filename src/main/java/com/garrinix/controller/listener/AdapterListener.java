/*
 * Callbacks an adapter reports to for one Requestable: loading started, data came back non-empty
 * or empty, or a Volley error.
 */
package com.garrinix.controller.listener;

import com.android.volley.VolleyError;
import com.garrinix.network.Requestable;

public interface AdapterListener {
    void onStartLoadingData(Requestable request);

    void onNonEmptyData(Requestable request);

    void onEmptyData(Requestable request);

    void onError(VolleyError volleyError, Requestable request);
}

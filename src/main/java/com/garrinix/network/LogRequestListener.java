/*
 * Debug listener that logs every response and error, together with its request type, through
 * Timber at debug level and does nothing else; it claims no request tags.
 */
package com.garrinix.network;

import com.android.volley.VolleyError;

import timber.log.Timber;

public class LogRequestListener implements SabaRequestListener {
    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }

    @Override
    public void onErrorResponse(Requestable requestType, VolleyError error) {
        Timber.d("onErrorResponse(), requestType:[%s], error:[%s]", requestType, error);
    }

    @Override
    public void onResponse(Requestable requestType, Object response) {
        Timber.d("onResponse(), requestType:[%s], response:[%s]", requestType, response);
    }

}

/*
 * Callback that RequestManager forwards each response or error to, along with the request type.
 */
package com.garrinix.network;

import com.android.volley.VolleyError;

public interface SabaRequestListener {
    Integer[] getRequestTags();
    void onErrorResponse(Requestable requestType, VolleyError error);
    void onResponse(Requestable requestType, Object response);
}

/*
 * Volley error carrying the server's login message, built by SabaJsonRequest.
 */
package com.garrinix.network;

import com.android.volley.VolleyError;

public class LoginResponseError extends VolleyError {
    public LoginResponseError(String message) {
        super(message);
    }
}

package com.garrinix.widget.modernplayer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide setup the direct-URL player needs before it streams.
 */
public final class PlayerUtils {
    private static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    private PlayerUtils() {
    }

    /**
     * Installs one cookie store for the player's HTTP loads, so a stream's playlist and its segments
     * share the cookies its server sets. Calling it again changes nothing.
     */
    public static void initialize() {
        if (CookieHandler.getDefault() != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }
    }
}

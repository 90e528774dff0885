/*
 * Encodes bytes as URL-safe Base64 without line breaks, with '=' padding optional.
 */
package com.garrinix.util;

/**
 * URL-safe Base64 (RFC 4648 section 5) on one line.
 */
public class Base64 {

    public static String encodeWebSafe(byte[] source, boolean doPadding) {
        int flags = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP;
        if (!doPadding) {
            // For example, one byte gives two characters instead of four.
            flags |= android.util.Base64.NO_PADDING;
        }
        return android.util.Base64.encodeToString(source, flags);
    }
}

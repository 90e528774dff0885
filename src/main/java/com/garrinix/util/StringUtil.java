/*
 * Small Android string helpers: file sizes in the platform's units, color parsing that never
 * throws, a UUID as 16 big-endian bytes and an email format check.
 */
package com.garrinix.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Patterns;

import java.nio.ByteBuffer;
import java.util.UUID;

public class StringUtil {

    public static String humanizeSize(Context context, long size) {
        // Formatter picks the unit and uses the locale's number format.
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The progress text, e.g. "1.2 MB / 10 MB".
     */
    public static String humanizeSize(Context context, long done, long total) {
        return humanizeSize(context, done) + " / " + humanizeSize(context, total);
    }

    /**
     * A missing or malformed color gives 0 (transparent) instead of throwing.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // A leading # is added when it is missing, so ff0000 and #ff0000 parse alike.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The 16 bytes of the UUID, most significant half first.
     */
    public static byte[] asByteArray(UUID uuid) {
        // A new ByteBuffer is big-endian, so each half is written highest byte first.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    public static boolean isValidEmail(String email) {
        // The empty check also catches null before the matcher would see it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Computes an MD5 or SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hex; hash
 * gives the same result as md5, and encode the same as SHA1.
 */
package com.garrinix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of UTF-8 strings.
 */
public class SecurityUtils {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String SHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return SHA1(text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking makes the byte unsigned and %02x pads it to two digits, so byte 10 gives
                // 0a and byte -1 gives ff; MD5 yields 32 characters and SHA-1 yields 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Computes SHA-1 digests: of a byte array, returned as a hex string, and of a file's content,
 * streamed through a caller-supplied buffer and returned as raw bytes.
 */
package com.garrinix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodingUtils {

    public static String byteArrayToSha1HexDigest(byte[] source) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            digester.update(source);
            byte[] sha = digester.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < sha.length; i++) {
                // The 0xFF mask turns the signed byte into 0 to 255 before hex conversion, so byte
                // -1 becomes "ff" rather than "ffffffff".
                hexString.append(Integer.toHexString(0xFF & sha[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the platform has no SHA-1 provider.
            return null;
        }
    }

    public static byte[] shasum(File file, byte[] buffer)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException {
        byte[] result = null;
        MessageDigest digester = MessageDigest.getInstance("SHA-1");

        int bytesRead;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            // The buffer's length sets the chunk size and its contents are overwritten. A
            // zero-length buffer makes read return 0, so the loop never runs and the digest of
            // empty input is returned.
            bytesRead = fileStream.read(buffer);
            while (bytesRead > 0) {
                digester.update(buffer, 0, bytesRead);
                bytesRead = fileStream.read(buffer);
            }
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
        }
        result = digester.digest();
        return result;
    }
}

/*
 * Reads a text asset as UTF-8 into one string.
 */
package com.garrinix.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readFromAssets(String path, Context context) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips \n or \r\n, and \n is added after every line, so a non-empty
                // result always ends with a newline.
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}

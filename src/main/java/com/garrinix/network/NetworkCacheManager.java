/*
 * Stores JSON replies on disk, one file per request named by the request's parameter hash plus
 * .json, and reads them back. Reads pass the request type's cache time to CacheUtils and writes do
 * not. The network request classes write after a successful parse, and NetworkManager reads before
 * it queues anything.
 */
package com.garrinix.network;

import com.garrinix.app.SabaApp;
import com.garrinix.util.CacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCacheManager {

    public static JSONObject readCache(RequestManager requestManager) throws JSONException {
        final int cacheTime = requestManager.getCacheTime();
        final File cacheFile = CacheUtils.getCacheFile(requestManager.getRequestParamsHash() + ".json"
                , SabaApp.getInstance(), cacheTime);
        // A null file from CacheUtils means there is nothing usable to read, so the method falls
        // through to return null.
        if (cacheFile != null) {
            BufferedReader bufferedReader = null;
            try {
                String line;
                StringBuilder responseBuilder = new StringBuilder();
                bufferedReader = new BufferedReader(new FileReader(cacheFile));
                // Lines are joined with no separator; JSONObject.toString writes a single line, so
                // the stored text is rebuilt as it was written.
                while ((line = bufferedReader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                // Malformed content throws JSONException to the caller, and NetworkManager treats
                // that as a miss.
                return new JSONObject(responseBuilder.toString());
            } catch (IOException e) {
                // unreadable cache is treated as a cache miss
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    public static void writeCache(RequestManager requestManager, JSONObject json) {
        final File file = CacheUtils.getCacheFile(requestManager.getRequestParamsHash() + ".json"
                , SabaApp.getInstance());
        OutputStreamWriter outputStreamWriter = null;
        try {
            // Opening the stream replaces any earlier file for the same hash.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(json.toString());
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

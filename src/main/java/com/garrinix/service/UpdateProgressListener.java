package com.garrinix.service;

/**
 * onProgress receives progress as a percentage, per its parameter name.
 */
public interface UpdateProgressListener {
    void onStart();

    void onSuccess();

    void onError();

    void onProgress(int progressInPercent);
}

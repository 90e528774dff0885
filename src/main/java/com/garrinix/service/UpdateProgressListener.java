package com.garrinix.service;

/**
 * update receives progress as a percentage, per its parameter name.
 */
public interface UpdateProgressListener {
    void start();

    void success();

    void error();

    void update(int progressInPercent);
}

/*
 * Single callback a loading view invokes to ask its owner to retry.
 */
package com.garrinix.controller.listener;

public interface LoadingListener {
    public void retry();
}

package com.norbevex.config;

import android.content.Context;

import javax.inject.Inject;

/**
 * Hook for the debug-time network and database inspector. This is the release build, which does
 * not bundle the inspector, so setup() installs nothing.
 */
public class StethoWrapper {
    @Inject
    Context context;

    public StethoWrapper(Context context) {
        this.context = context;
    }

    public void setup() {
    }
}

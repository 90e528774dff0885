package com.garrinix.app;

/**
 * No-op tracker; all methods do nothing.
 */
public class TrackerWrapper {

  public void trackAppView(String screenName) {

  }

  public void stopSession() {

  }

  public void trackButtonEvent(String eventName) {

  }
}

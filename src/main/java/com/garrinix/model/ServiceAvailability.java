/*
 * Pairs an on/off flag with a title for a configurable app service.
 */
package com.garrinix.model;

public class ServiceAvailability {
    public boolean enable;
    public String title;

    public ServiceAvailability(boolean enable, String title) {
        this.enable = enable;
        this.title = title;
    }
}

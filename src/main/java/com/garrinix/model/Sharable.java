/*
 * Contract for items that supply a title, description and URL for sharing.
 */
package com.garrinix.model;

public interface Sharable {
    String getShareTitle();
    String getShareDescription();

    String getShareUrl();
}

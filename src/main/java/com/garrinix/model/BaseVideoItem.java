/*
 * Abstract sharable item with a title and uid, whose share URL comes from the subclass.
 */
package com.garrinix.model;

public abstract class BaseVideoItem implements Sharable {
    public String title;
    public String uid;



    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String getShareDescription() {
        // Example: title "A", URL "u/" and uid "7" give "A\r\n u/7", with the uid appended
        // straight onto the URL.
        return getTitle() + "\r\n " + getShareUrl() + getUid() ;
    }

    @Override
    public String getShareTitle() {
        return getTitle();
    }
}

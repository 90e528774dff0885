/*
 * Plain holder for one advertised menu entry: its display text, colours, image and icon
 * references, an id and type strings, exposed through getters.
 */
package com.garrinix.model.server;

public class AdvertiseMenuItem {
    public String title;
    /**
     * Colours are kept as raw strings, and nothing here parses them.
     */
    public String bgcolor;
    public String textcolor;
    public String itemid;
    public String image;
    public String icon;
    public String itemtype;
    public String type;

    public String getTitle() {
        return title;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public String getItemid() {
        return itemid;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}

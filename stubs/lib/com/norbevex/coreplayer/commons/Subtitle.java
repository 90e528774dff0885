// Plain stand-in for the maker's coreplayer Subtitle (com.norbevex.coreplayer.commons), which never was in the
// tree and no registry serves: a subtitle's language label and its SubRip file's URL.
package com.norbevex.coreplayer.commons;

import java.io.Serializable;

public class Subtitle implements Serializable {
    /** The "no subtitle" choice. */
    public static final Subtitle OFF = new Subtitle("Off", null);

    private final String lng;
    private final String url;

    public Subtitle(String lng, String url) {
        this.lng = lng;
        this.url = url;
    }

    public String getLng() {
        return lng;
    }

    public String getUrl() {
        return url;
    }
}

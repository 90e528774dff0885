/*
 * Holds the advertisement items parsed from a home ads response.
 */
package com.norbevex.models.entities;

import java.util.ArrayList;

public class HomeAdsResponse {
    public ArrayList<AdvertiseItem> advertise;
}

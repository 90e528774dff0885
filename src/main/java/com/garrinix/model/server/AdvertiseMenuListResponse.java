/*
 * A server response that carries a list of advertised menu items alongside the common base fields.
 */
package com.garrinix.model.server;

import java.util.ArrayList;

public class AdvertiseMenuListResponse extends BaseResponse {
    public ArrayList<AdvertiseMenuItem> advertisemenu;
}

/*
 * Holds the profile home entries parsed from a server response, extending BaseResponse.
 */
package com.norbevex.model.server;

import com.norbevex.model.ProfileHome;
import com.garrinix.model.server.BaseResponse;

import java.util.ArrayList;

public class ProfileHomeListResponse extends BaseResponse {

    public ArrayList<ProfileHome> profilehome;
}

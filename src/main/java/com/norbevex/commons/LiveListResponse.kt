/*
 * Holds a nullable ArrayList of LiveChannel entries; a null list is not the same as an empty one.
 */
package com.norbevex.commons

import java.util.ArrayList

data class LiveListResponse(
        val livelist: ArrayList<LiveChannel>?
)

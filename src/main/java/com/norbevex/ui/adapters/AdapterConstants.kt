/*
 * Groups integer codes by prefix; values repeat across groups, such as 1 for HOME_ADS and
 * FOLLOWERS_VIDEOS.
 */
package com.norbevex.ui.adapters

object AdapterConstants {
    var HOME_ADS = 1
    var HOME_VITRIN = 2
    var HOME_VIDEOS = 3

    var FOLLOWERS_VIDEOS = 1
    var FOLLOWERS_LOADING = 2


    var TRENDING_VIDEOS = 1
    var TRENDING_LOADING = 2
}

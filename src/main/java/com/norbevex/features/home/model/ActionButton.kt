/*
 * Button text, color and link; isFollow is true only for an UNFOLLOW link.
 */
package com.norbevex.features.home.model

data class ActionButton(val text: String?,
                        val color: String?,
                        var link: Link?) {

    fun isFollow() = link?.linkType === LinkType.UNFOLLOW

}

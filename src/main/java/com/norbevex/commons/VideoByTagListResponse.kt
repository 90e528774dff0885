/*
 * Pairs a nullable list of videos for a tag with an optional NextPage.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem
import com.garrinix.androidcore.commons.NextPage

data class VideoByTagListResponse(

        val videobytag: List<KVideoItem>?,
        val ui: NextPage?


) : BaseItem

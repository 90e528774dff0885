/*
 * Wraps one non-null DeleteVideo under the property deletevideo, adding nothing else.
 */
package com.norbevex.commons

data class DeleteVideoResponse(
        val deletevideo:DeleteVideo
)

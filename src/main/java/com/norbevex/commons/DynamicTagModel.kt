/*
 * Holds the picture, title and follow-up id and type for one tag entry.
 */
package com.norbevex.commons

data class DynamicTagModel(
    val pic: String,
    val title: String,
    val more_id: String,
    val more_type: String
)

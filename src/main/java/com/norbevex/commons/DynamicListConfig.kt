/*
 * Holds a single title for a list, which may be null.
 */
package com.norbevex.commons

data class DynamicListConfig(
    val title: String?
)

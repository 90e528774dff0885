/*
 * Groups a mutable ArrayList of DynamicSection with a list_info that may be null.
 */
package com.norbevex.commons

data class DynamicListParent(
    val list_data: ArrayList<DynamicSection>,
    val list_info: DynamicListConfig?
)

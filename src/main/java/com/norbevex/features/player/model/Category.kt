/*
 * Holds a category's name, its English name and its id, all nullable.
 */
package com.norbevex.features.player.model

data class Category(
    val name: String?,
    val name_en: String?,
    val id: String?
)

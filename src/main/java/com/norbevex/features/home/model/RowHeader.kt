/*
 * Groups a row's optional title and action button, the same types Row carries.
 */
package com.norbevex.features.home.model

data class RowHeader(
    val title: Title?,
    val button: ActionButton?
)

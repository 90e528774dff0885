/*
 * Holds one live update as a type string and its text, both non-null.
 */
package com.norbevex.commons

data class LiveUpdate(
    val type: String,
    val text: String
)

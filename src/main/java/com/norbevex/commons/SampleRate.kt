/*
 * Mutable pair of nullable strings for the sterio and mono values.
 */
package com.norbevex.commons

data class SampleRate(
    var sterio: String?,
    var mono: String?
)

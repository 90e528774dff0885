/*
 * Contract for items that expose a string id and their OutputType.
 */
package com.norbevex.features.home.model

interface Sliding {

    val slidingId: String
    val outputType: OutputType
}

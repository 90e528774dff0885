/*
 * Immutable value holding a user's username, pic_m and name strings.
 */
package com.norbevex.models.entities

data class UserProfile(
    val username: String,
    val pic_m: String,
    val name: String
)

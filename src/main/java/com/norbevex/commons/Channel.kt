/*
 * Mutable channel record whose six string fields may each be null.
 */
package com.norbevex.commons

data class Channel(
    var name:String?,
    var path:String?,
    var logo:String?,
    var preview:String?,
    var tv:String?,
    var fontChar:String?
)

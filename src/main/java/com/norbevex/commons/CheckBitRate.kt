/*
 * Pairs a url with its file_size, both kept as non-null strings.
 */
package com.norbevex.commons

data class CheckBitRate(val url: String, val file_size:String)

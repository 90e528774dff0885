/*
 * Pairs an enable flag with a link string that may be null.
 */
package com.norbevex.commons

data class HlsData(val enable: Boolean, val link: String?)

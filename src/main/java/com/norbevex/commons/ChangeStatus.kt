/*
 * Carries a single non-null change_status_url string as an immutable data value.
 */
package com.norbevex.commons

data class ChangeStatus(val change_status_url: String)

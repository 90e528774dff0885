/*
 * Page navigation data holding an optional forward paging value and a page title.
 */
package com.garrinix.androidcore.commons

data class NextPage(var pagingForward: String? = null, val pagetitle: String?)

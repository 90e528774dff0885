/*
 * Lets a list item report which view type code renders it.
 */
package com.norbevex.ui.adapters

interface ViewType {
    val viewType: Int
}

/*
 * Wraps one non-null string, deleteurl, with no other fields.
 */
package com.norbevex.commons

data class DeleteVideoForm(
        val deleteurl:String
)

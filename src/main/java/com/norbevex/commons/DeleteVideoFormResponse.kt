/*
 * Nests a single non-null DeleteVideoForm under the property deletevideolink.
 */
package com.norbevex.commons

data class DeleteVideoFormResponse(
        val deletevideolink:DeleteVideoForm
)

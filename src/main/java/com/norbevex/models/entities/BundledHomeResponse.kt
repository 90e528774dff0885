/*
 * Pairs the list of bundled video rows from a home response with optional pagination data of type
 * BaseResponse.ApiPagination.
 */
package com.norbevex.models.entities

import com.garrinix.model.server.BaseResponse

data class BundledHomeResponse(val bundledVideoList: ArrayList<BundledVideoListItem>,
                               val ui: BaseResponse.ApiPagination?)

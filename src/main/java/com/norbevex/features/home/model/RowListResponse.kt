/*
 * Carries the rows from the data key on top of BaseResponse; data is nullable.
 */
package com.norbevex.features.home.model

import com.norbevex.core.models.BaseResponse

data class RowListResponse(
        val data: ArrayList<Row>?
) : BaseResponse()

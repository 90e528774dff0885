/*
 * Response wrapper carrying a nullable list of comment items on BaseResponse.
 */
package com.norbevex.features.player.model

import com.garrinix.model.server.BaseResponse
import com.norbevex.model.CommentItem

data class VideoCommentsResp(val data: ArrayList<CommentItem>?) : BaseResponse()

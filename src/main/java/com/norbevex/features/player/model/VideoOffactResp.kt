/*
 * Response holding one nullable VideoOffact, and unlike comments it doesn't extend BaseResponse.
 */
package com.norbevex.features.player.model

import com.norbevex.model.VideoOffact

data class VideoOffactResp(val data: VideoOffact?)

/*
 * Bundles UploadInfoArgs with a nullable compressed File and a nullable size string.
 */
package com.norbevex.commons

import java.io.File

data class CompressFinishedEvent(
    val uploadInfoArgs: UploadInfoArgs,
    val compressedFile: File?,
    val fileSize: String?
)

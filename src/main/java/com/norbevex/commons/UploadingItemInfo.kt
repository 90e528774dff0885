package com.norbevex.commons

/**
 * Only progress, retry date, sizes, file paths, mime type, duration and status are var; the rest
 * are fixed once built. A new item starts as PENDING.
 */
data class UploadingItemInfo(
        /**
         * Upload progress
         */
        var currentProgress: Int?,

        /**
         * When this upload last tried
         */
        var lastTryDate: String?,

        /**
         * uri to video file
         */
        val fileAddress: String,

        /**
         * video title
         */
        val title: String,

        /**
         * video description
         */
        val desc: String?,

        /**
         * comma separated tags
         */
        val tags: String,

        /**
         * id of category
         */
        val catId: String,


        /**
         * Comment enabled value
         */
        val commentEnabled: String,

        /**
         * video file size
         */
        var fileSize: String?,

        /*
         compressed files
         */
        var compressedFile: String? = null,

        /**
         * temporary file
         */
        var tempFile: String? = null,

        /**
         * compressed file size
         */
        var compressedSize: String? = null,

        /* mime type of video file*/
        var mimeType: String? = null,
        /**
         * video duration
         */
        var duration: String,
        var uploadStatus: UPLOAD_STATUS = UPLOAD_STATUS.PENDING

) : MyVideoItem {
    /**
     * Returns the same PROGRESS type as UploadingVideoItem.
     */
    override val viewType: Int
        get() = MyVideoItem.PROGRESS
}

/*
 * Marks an uploading row by reporting the fixed PROGRESS view type.
 */
package com.norbevex.commons

class UploadingVideoItem : MyVideoItem {
    override val viewType = MyVideoItem.PROGRESS
}

/*
 * Names the states an upload can take, including failed and cancelled.
 */
package com.norbevex.commons

enum class UPLOAD_STATUS {
    DONE, UPLOAD_INIT, COMPRESSING, UPLOADING, FAILED, PENDING, CANCELLED, DRAFT
}

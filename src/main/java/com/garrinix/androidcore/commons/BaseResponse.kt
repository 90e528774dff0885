/*
 * Response contract whose type is compared with "success" or "error"; a null or any other type
 * makes both checks false.
 */
package com.garrinix.androidcore.commons

interface BaseResponse {
    companion object {
        val ERROR: String = "error"
        val SUCCESS: String = "success"
    }

    var type: String?
    var value: String?
    var ui: NextPage?

    fun isSuccess(): Boolean {
        return SUCCESS == type
    }

    fun isError(): Boolean {
        return ERROR == type
    }
}

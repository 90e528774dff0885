/*
 * Carries a server-reported message as an Exception, readable again through msg.
 */
package com.garrinix.androidcore.commons

data class ServerException(val msg: String) : Exception(msg)

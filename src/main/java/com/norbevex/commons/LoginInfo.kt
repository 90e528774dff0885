/*
 * Pairs a nullable ResponseType with a nullable value string.
 */
package com.norbevex.commons

import com.norbevex.models.entities.ResponseType

data class LoginInfo(val type: ResponseType?, val value: String?)

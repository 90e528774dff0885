/*
 * Uses the app's server_error_retry string as the message when none is given.
 */
package com.norbevex.models.rest.exceptions

import com.norbevex.R
import com.garrinix.app.SabaApp

class SlimErrorException(msg:String?) :
        Exception(msg ?: SabaApp.getInstance().getString(R.string.server_error_retry))

/*
 * Pairs nullable data with a nullable list of SlimError entries, so callers must check both.
 */
package com.norbevex.commons

import java.util.ArrayList

data class LiveInitResponse(
        val data: LiveInitAttributes?,
        val errors: ArrayList<SlimError>?
)

/*
 * Pairs nullable LiveInitAttributes data with a nullable list of SlimError entries.
 */
package com.norbevex.commons

import java.util.ArrayList

data class NewUpdateTitleResponse(
        val data: LiveInitAttributes?,
        val errors: ArrayList<SlimError>?
)

/*
 * Wraps a list of SlimError values in a single data object.
 */
package com.norbevex.models.entities

import com.norbevex.commons.SlimError

data class SlimErrorContainer(val errors: List<SlimError>)

/*
 * Lets a Gson-read object finish its own setup, called by PostProcessingEnabler right after
 * reading.
 */
package com.norbevex.core.utils

interface PostProcessable {

    fun gsonPostProcess()
}

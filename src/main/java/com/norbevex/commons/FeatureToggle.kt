/*
 * Holds whether a feature is enabled, together with its title.
 */
package com.norbevex.commons

data class FeatureToggle(val enable: Boolean, val title: String)

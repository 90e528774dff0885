/*
 * Moshi qualifier marking Int colours that BoostThemeAdapter writes as rgb strings.
 */
package com.norbevex.features.player

import com.squareup.moshi.JsonQualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BoostColor

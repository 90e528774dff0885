/*
 * Names the top-level JSON member that DenvelopingConverter unwraps; runtime retention lets it
 * find the annotation on Retrofit methods.
 */
package com.norbevex.models.rest.converters

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class EnvelopePayload(val value: String = "")

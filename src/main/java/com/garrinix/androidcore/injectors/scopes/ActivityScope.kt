/*
 * Runtime-retained Dagger scope: one instance per component carrying it.
 */
package com.garrinix.androidcore.injectors.scopes

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope

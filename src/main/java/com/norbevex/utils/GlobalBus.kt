package com.norbevex.utils

import com.squareup.otto.Bus

/**
 * Singleton object for all Otto event catching and submitting
 */
object GlobalBus {
    /**
     * The Bus is created on first read and then reused.
     */
    private var eventBus: Bus? = null
        get() {
            if (field == null) field = Bus()
            return field
        }

    /**
     * After the first read the getter never returns null.
     */
    val bus: Bus?
        get() = eventBus
}

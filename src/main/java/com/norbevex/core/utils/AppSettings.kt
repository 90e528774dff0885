/*
 * Keeps app flags, an explore title and the last UpdateEvent in Kotpref-backed preferences,
 * exposed as delegated properties of one singleton. The UpdateEvent is stored through Gson, and
 * the TypeToken gives the type it is read back as.
 */
package com.norbevex.core.utils

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.GsonNullablePref
import com.google.gson.reflect.TypeToken
import com.garrinix.model.UpdateEvent

object AppSettings : KotprefModel() {

    //region Explore Enabled
    private val exploreEnabledPref = booleanPref(false)

    var isExploreEnabled by exploreEnabledPref
    //endregion

    //region TV Enabled
    private val tvEnabledPref = booleanPref(false)

    var isTvEnabled by tvEnabledPref
    //endregion

    //region Explore Title
    private val exploreTitlePref = nullableStringPref()

    var exploreTitle by exploreTitlePref
    //endregion

    //region Update Event
    private val updateEventPref = GsonNullablePref<UpdateEvent>(
        object : TypeToken<UpdateEvent>() {}.type,
        null,
        null,
        commitAllPropertiesByDefault
    )

    /**
     * Nullable, so callers must handle a missing or cleared event.
     */
    var updateEvent by updateEventPref
    //endregion
}

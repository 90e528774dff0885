// Stand-in for kotpref's gson-support (com.chibatching.kotpref.gsonpref), which no registry serves:
// a nullable preference kept as Gson JSON in the model's SharedPreferences; null removes the key.
package com.chibatching.kotpref.gsonpref

import android.content.SharedPreferences
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.pref.AbstractPref
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.reflect.KProperty

class GsonNullablePref<T : Any>(
        private val targetType: Type,
        private val default: T?,
        override val key: String?,
        private val commitByDefault: Boolean
) : AbstractPref<T?>() {

    private val gson: Gson
        get() = Kotpref.gson ?: throw IllegalStateException("Gson has not been set to Kotpref")

    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): T? {
        val json = preference.getString(preferenceKey, null) ?: return default
        return gson.fromJson<T>(json, targetType) ?: default
    }

    override fun setToPreference(property: KProperty<*>, value: T?, preference: SharedPreferences) {
        val editor = preference.edit()
        setToEditor(property, value, editor)
        if (commitByDefault) editor.commit() else editor.apply()
    }

    override fun setToEditor(property: KProperty<*>, value: T?, editor: SharedPreferences.Editor) {
        if (value == null) {
            editor.remove(preferenceKey)
        } else {
            editor.putString(preferenceKey, gson.toJson(value, targetType))
        }
    }
}

/*
 * Gson deserializer for a FormResponse sent inside an outer JSON object: it takes the key of that
 * object's last entry and parses the nested object under it.
 */
package com.garrinix.androidcore.models.rest.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.garrinix.androidcore.commons.FormResponse
import java.lang.reflect.Type

class FormDeserializer : JsonDeserializer<FormResponse> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FormResponse {
        var childKey: String? = null
        val jsonObj = json?.asJsonObject
        // The response is wrapped in a single root key; unwrap its value
        jsonObj?.entrySet()?.forEach { childKey = it.key }
        // A new Gson instance has none of the adapters registered here, so parsing the inner
        // object does not re-enter this deserializer.
        return Gson().fromJson(jsonObj?.getAsJsonObject(childKey), object : TypeToken<FormResponse>() {}.type)
    }
}

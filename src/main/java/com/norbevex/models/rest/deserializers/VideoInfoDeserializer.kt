/*
 * Builds a VideoInfoResponse from the object under "groupcall". The item and offact objects each
 * sit one level deeper under a repeated key and are parsed with a fresh Gson instance, while type
 * and value are read as strings.
 */
package com.norbevex.models.rest.deserializers

import com.norbevex.commons.KVideoItem
import com.norbevex.commons.VideoInfoResponse
import com.norbevex.commons.VideoOffact
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class VideoInfoDeserializer : JsonDeserializer<VideoInfoResponse> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoInfoResponse {
        // A missing key along any of these paths yields a null part rather than an exception,
        // because each step is a safe call and Gson returns null for a null element.
        val groupCall = json?.asJsonObject
                ?.getAsJsonObject("groupcall")
        val gson = Gson()
        return VideoInfoResponse(
                gson.fromJson<KVideoItem>(groupCall
                        ?.getAsJsonObject("videoshow")
                        ?.getAsJsonObject("videoshow"), object : TypeToken<KVideoItem>() {}.type),
                gson.fromJson<VideoOffact>(groupCall
                        ?.getAsJsonObject("videooffact")
                        ?.getAsJsonObject("videooffact"), object : TypeToken<VideoOffact>() {}.type),
                groupCall?.get("type")?.asString,
                groupCall?.get("value")?.asString,
                null)
    }
}

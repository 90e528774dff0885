/*
 * Unwraps enveloped JSON responses for Retrofit methods marked with EnvelopePayload. Only the
 * named member of the top-level object is parsed into the declared return type, using Gson's
 * adapter for that type. findEnvelopeKey reads the key from the method annotations, and
 * responseBodyConverter builds a converter only when a key exists.
 */
package com.norbevex.models.rest.converters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

class DenvelopingConverter(internal val gson: Gson) : Converter.Factory() {

    /**
     * Returns the value of the first EnvelopePayload in the array, or null when the array is null
     * or holds none.
     */
    private fun findEnvelopeKey(annotations: Array<Annotation>?): String? {
        annotations?.let {
            for (a in it) {
                if (a is EnvelopePayload) return a.value
            }
        }
        return null
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val key = findEnvelopeKey(annotations)
        // Returning null for unmarked methods lets Retrofit fall through to later converter
        // factories.
        return if (key != null) {
            val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
            object : Converter<ResponseBody, Any> {

                @Throws(IOException::class)
                override fun convert(value: ResponseBody): Any? {
                    value.use { responseBody ->
                        gson.newJsonReader(responseBody.charStream()).use { jsonReader ->
                            jsonReader.beginObject()
                            // For the body {"status":"ok","data":{...}} and the key "data", status
                            // is skipped and data is read. If no member matches, the converter
                            // returns null.
                            while (jsonReader.hasNext()) {
                                val name = jsonReader.nextName()
                                if (key == name) {
                                    return adapter.read(jsonReader)
                                } else {
                                    jsonReader.skipValue()
                                }
                            }
                        }
                    }
                    return null
                }
            }
        } else null
    }
}

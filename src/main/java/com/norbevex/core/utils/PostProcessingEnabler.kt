/*
 * Gson TypeAdapterFactory that wraps the adapter Gson would otherwise use for each type. Reading
 * delegates, then calls gsonPostProcess on results that implement PostProcessable; writing passes
 * straight through. It only acts once registered on a GsonBuilder.
 */
package com.norbevex.core.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 *
 * Be aware to register this in gson builder via
 * gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
 *
 */
class PostProcessingEnabler : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // Passing this factory makes Gson return the next adapter in line, so the wrapper does not
        // resolve back to itself.
        val delegate = gson.getDelegateAdapter(this, type)

        return object : TypeAdapter<T>() {

            override fun read(reader: JsonReader): T {
                val obj = delegate.read(reader)
                // A JSON null reads as null, which is not PostProcessable and is returned
                // unchanged.
                if (obj is PostProcessable) {
                    obj.gsonPostProcess()
                }
                return obj
            }

            override fun write(writer: JsonWriter, value: T) {
                delegate.write(writer, value)
            }
        }
    }
}

/*
 * Models a poster entry whose JSON poster key fills imagePath; as a Sliding item it reports
 * OutputType.POSTER and uses its id as slidingId.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

data class Poster(val type:String,val id:String,
                  @SerializedName("poster")
                  val imagePath:String,
                  val title:String,val duration:Int,
                  val link:Link)
    :Sliding{
    override val outputType: OutputType
        get() = OutputType.POSTER
    override val slidingId: String
        get() = id
}

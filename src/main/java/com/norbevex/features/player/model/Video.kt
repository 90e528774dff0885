/*
 * Holds one video record parsed from server JSON, with SerializedName mapping server keys such as
 * visit_cnt or sdate onto clearer property names. It implements Sharable: share title and
 * description come from the title after passing it through StringUtils.fromHtml, and the
 * description appends the fixed base share URL followed by uid.
 */
package com.norbevex.features.player.model

import com.norbevex.core.utils.StringUtils
import com.norbevex.features.home.model.Channel
import com.norbevex.features.player.ExtraData
import com.google.gson.annotations.DataWrapper
import com.google.gson.annotations.SerializedName
import com.garrinix.model.Sharable

data class Video(
    val id: String,
    val uid: String,
    private var title: String?,
    var description: String?,
    @SerializedName("visit_cnt") var visitCount: String?,
    @SerializedName("sdate") var publishedDate: String?,
    @SerializedName("small_poster") var smallPoster: String?,
    @SerializedName("big_poster") var bigPoster: String?,
    var time: String?,
    val advertise: String?,
    val playeradvertcornel: String?,
    val subtitle_link: String?,
    val video_cnt: String?,
    private val official: String?,
    val autoplay: Boolean?,
    val can_download: Boolean?,
    val category: Category?,
    private val tags: ArrayList<String>?,
    val playeradvert_arr: AdvertContainer?,
    val file_link: String?,
    var share: Share?,
    val hls: Hls?,
    val reportCategory: ArrayList<ReportCategory>?,
    @SerializedName("extra_data") val extraData: ExtraData?,
    @SerializedName("file_link_all") val fileLinkAll: ArrayList<VideoProfile>?,
    @DataWrapper
    @SerializedName("Channel")
    var channel: Channel?,
    @DataWrapper
    @SerializedName("Like")
    var like: Like?
) : Sharable {
    fun getTagList(): ArrayList<String> {
        val tags = arrayListOf<String>()
        this.tags?.forEach {
            // Each stored tag gets a leading hash, so "music" becomes "#music"; a null tag list
            // yields an empty list.
            tags.add("#$it")
        }
        return tags
    }

    // The raw title may contain HTML markup
    fun getTitle(): String? = StringUtils.fromHtml(title).toString()

    /**
     * Only the exact lowercase string "yes" counts as official, so null or "Yes" give false.
     */
    val isOfficial: Boolean
        get() = this.official == "yes"

    override fun getShareTitle(): String? = getTitle()

    /**
     * Joins title, CRLF and a space, then base URL plus uid, so title "Clip" and uid "ab1" give
     * "Clip\r\n " followed by the URL and "ab1".
     */
    override fun getShareDescription(): String = getTitle() + "\r\n ${getShareUrl()}${uid}"

    override fun getShareUrl(): String = "https://m.norbevex.com/v/"
}

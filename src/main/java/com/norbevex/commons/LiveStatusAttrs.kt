/*
 * Holds display settings for a live status, such as text, cover, loading and stat flags, and
 * coming-soon time and date. Every field is nullable.
 */
package com.norbevex.commons

import java.util.Date

data class LiveStatusAttrs(
    val text: String?,
    val show_stat: Boolean?,
    val cover: String?,
    val show_loading: Boolean?,
    val profile_pos: String?,
    val comming_soon_time: Long?,
    val comming_soon_date: Date?,
    val readable_start_date: String?
)

/*
 * Models one entry in a live chat stream as a BaseItem, either a user comment or a room-join
 * event.
 */
package com.norbevex.models.entities

import com.garrinix.androidcore.commons.BaseItem

data class LiveComment(
        val isProfanity: Boolean,
        val comment: String,
        val username: String,
        val avatar: String,
        val type: Type? = Type.COMMENT
) : BaseItem {

    enum class Type {
        COMMENT,
        JOIN_ROOM_EVENT
    }

    object Factory {

        /**
         * Builds a join event whose comment and avatar are empty and whose profanity flag is
         * false, so only the username carries data.
         */
        fun userJoin(username: String): LiveComment {
            return LiveComment(
                    isProfanity = false,
                    comment = "",
                    username = username,
                    avatar = "",
                    type = Type.JOIN_ROOM_EVENT
            )
        }
    }
}

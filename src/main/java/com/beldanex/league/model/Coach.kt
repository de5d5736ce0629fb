package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField as JsonName
import java.io.Serializable

/**
 * is_live maps to an Int, not a Boolean; both fields may be null.
 */
data class Coach(
    @JsonName(name = "info")
    val info: CoachInfo?,
    @JsonName(name = "is_live")
    val isLive: Int?
) : Serializable {
    // followers of the coach and whether the user follows them (1), read by the small-class coach pages
    @JsonName(name = "follow_user")
    var followUser: Int? = null
    @JsonName(name = "is_follow")
    var isFollow: Int? = null
}

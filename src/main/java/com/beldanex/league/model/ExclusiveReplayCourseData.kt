package com.beldanex.league.model

import a.b.a.n.b

/**
 * Both times stay raw nullable strings; nothing here parses them.
 */
data class ExclusiveReplayCourseData(
    @b(name = "user_starttime")
    val userStartTime: String?,
    @b(name = "user_endtime")
    val userEndTime: String?
) {
    override fun toString(): String {
        return "ExclusiveReplayCourseData(userStartTime=$userStartTime, userEndTime=$userEndTime)"
    }
}

/*
 * Carries the user start and end times from the JSON keys user_starttime and user_endtime as raw
 * nullable strings, with no parsing.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class ExclusiveReplayCourseData(
    @JSONField(name = "user_starttime")
    val userStartTime: String?,
    @JSONField(name = "user_endtime")
    val userEndTime: String?
) {
    override fun toString(): String {
        return "ExclusiveReplayCourseData(userStartTime=$userStartTime, userEndTime=$userEndTime)"
    }
}

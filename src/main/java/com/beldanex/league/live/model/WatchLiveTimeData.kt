/*
 * Maps the JSON field free_watch_time, through fastjson, to a nullable Int.
 */
package com.beldanex.league.live.model

import com.alibaba.fastjson.annotation.JSONField

data class WatchLiveTimeData(
        @JSONField(name = "free_watch_time") val watchTime: Int?

)

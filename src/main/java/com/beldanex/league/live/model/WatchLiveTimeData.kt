package com.beldanex.league.live.model

import a.b.a.n.b

/**
 * watchTime is null when the field is absent.
 */
data class WatchLiveTimeData(
        @b(name = "free_watch_time") val watchTime: Int?

)

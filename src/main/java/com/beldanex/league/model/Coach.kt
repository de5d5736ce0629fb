package com.beldanex.league.model

import json.adapter.core.annotation.JsonName

/**
 * is_live maps to an Int, not a Boolean; both fields may be null.
 */
data class Coach(
    @JsonName(name = "info")
    val info: CoachInfo?,
    @JsonName(name = "is_live")
    val isLive: Int?
)

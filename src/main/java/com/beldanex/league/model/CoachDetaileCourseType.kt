/*
 * Reads an id and name pair from JSON; either field may be null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField as JsonName

data class CoachDetaileCourseType(
    @JsonName(name = "id")
    val id: Long?,
    @JsonName(name = "name")
    val name: String?
)

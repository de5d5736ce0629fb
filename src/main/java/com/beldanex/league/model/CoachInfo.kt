package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field is nullable, so callers must handle any of them being absent; sex is free text with
 * no fixed set of values.
 */
data class CoachInfo(
    @JSONField(name = "id")
    val id: String?,
    @JSONField(name = "img")
    val img: String?,
    @JSONField(name = "name")
    val name: String?,
    @JSONField(name = "sex")
    val sex: String?
)

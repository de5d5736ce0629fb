package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * jump and payload are kept as properties.
 */
class InAppModel(
    @JSONField(name = "jump")
    val jump: Int,
    @JSONField(name = "payload")
    val payload: Int

)

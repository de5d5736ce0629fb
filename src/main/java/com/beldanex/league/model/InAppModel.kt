package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * jump and payload lack val or var, so neither value is kept.
 */
class InAppModel(
    @JSONField(name = "jump")
    jump: Int,
    @JSONField(name = "payload")
    payload: Int

)

/*
 * Holds one history entry, with fastjson mapping created_at, desc and exc_status onto these
 * properties.
 */
package com.beldanex.league.redemptioncode.data

import com.alibaba.fastjson.annotation.JSONField

data class RedemptionInfo(
    @JSONField(name = "created_at") var redemptionTime: String,
    @JSONField(name = "desc") var redemptionDesc: String,
    @JSONField(name = "exc_status") var redemptionStatus: Int
)

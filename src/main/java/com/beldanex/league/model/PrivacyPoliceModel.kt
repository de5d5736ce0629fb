/*
 * Holds the read-only integer taken from the JSON key agree.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class PrivacyPoliceModel(
    @JSONField(name = "agree")
    val agree: Int
)

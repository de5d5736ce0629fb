/*
 * Fastjson fills nullable desc text and a link from JSON.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class UserAgreement(
    @JSONField(name = "desc")
    val desc: String?,
    @JSONField(name = "link")
    val link: Link?
)

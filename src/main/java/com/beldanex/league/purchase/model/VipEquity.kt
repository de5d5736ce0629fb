/*
 * Fastjson fills desc, image_url and inapp_jump as nullable Strings, each by its JSONField name.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class VipEquity(
    @JSONField(name = "desc")
    val desc: String?,
    @JSONField(name = "image_url")
    val imageUrl: String?,
    @JSONField(name = "inapp_jump")
    val inappJump: String?
)

/*
 * Fastjson maps the JSON keys amount, desc and title onto these nullable fields.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class SaveMoney(
    @JSONField(name = "amount")
    val amount: String?,
    @JSONField(name = "desc")
    val desc: Desc?,
    @JSONField(name = "title")
    val title: String?
)

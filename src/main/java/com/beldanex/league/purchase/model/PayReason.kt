/*
 * Binds the JSON keys reason_list, title and auto_slide; the list and each field may be null.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class PayReason(
	@JSONField(name = "reason_list") val reasonList: ArrayList<ReasonData>?,
	@JSONField(name = "title") val title: String?,
	@JSONField(name = "auto_slide") val autoSlide: Int?
)

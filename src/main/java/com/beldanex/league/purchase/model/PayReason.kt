package com.beldanex.league.purchase.model

import a.c.a.n.b

data class PayReason(
	@b(name = "reason_list") val reasonList: ArrayList<ReasonData>?,
	@b(name = "title") val title: String?,
	@b(name = "auto_slide") val autoSlide: Int?
)

package com.beldanex.league.purchase.model

import a.c.a.n.b

data class PayButtonTextList(
	@b(name = "text_left") val textLeft: String?,
	@b(name = "text_right") val textRight: String?
)

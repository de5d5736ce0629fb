/*
 * Binds the JSON keys text_left and text_right to two nullable strings.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class PayButtonTextList(
	@JSONField(name = "text_left") val textLeft: String?,
	@JSONField(name = "text_right") val textRight: String?
)

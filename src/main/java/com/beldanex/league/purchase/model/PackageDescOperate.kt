/*
 * Binds five fastjson keys to nullable properties: selected and unselected image URLs, selected
 * and unselected font colors, and content.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Font colors are read as plain Int values.
 */
data class PackageDescOperate(
	@JSONField(name = "background_image_url_selected") val backgroundImageUrlSelected: String?,
	@JSONField(name = "background_image_url_unselected") val backgroundImageUrlUnselected: String?,
	@JSONField(name = "font_color_selected") val fontColorSelected: Int?,
	@JSONField(name = "font_color_unselected") val fontColorUnselected: Int?,
	@JSONField(name = "content") val content: String?
) {

}

package com.beldanex.league.purchase.model

import a.c.a.n.b

data class PackageDescOperate(
	@b(name = "background_image_url_selected") val backgroundImageUrlSelected: String?,
	@b(name = "background_image_url_unselected") val backgroundImageUrlUnselected: String?,
	@b(name = "font_color_selected") val fontColorSelected: Int?,
	@b(name = "font_color_unselected") val fontColorUnselected: Int?,
	@b(name = "content") val content: String?
) {

}

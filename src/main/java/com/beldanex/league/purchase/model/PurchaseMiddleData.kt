package com.beldanex.league.purchase.model

import a.b.a.n.b

/**
 * width and height are nullable and may be absent independently of imageUrl.
 */
data class PurchaseMiddleData(
    @b(name = "height")
    val height: Int?,
    @b(name = "image_url")
    val imageUrl: String?,
    @b(name = "width")
    val width: Int?,
)

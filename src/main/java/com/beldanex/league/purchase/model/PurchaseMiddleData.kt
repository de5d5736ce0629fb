/*
 * Holds an image URL with its width and height, each nullable, from JSON.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class PurchaseMiddleData(
    @JSONField(name = "height")
    val height: Int?,
    @JSONField(name = "image_url")
    val imageUrl: String?,
    @JSONField(name = "width")
    val width: Int?,
)

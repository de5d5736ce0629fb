/*
 * Holds JSON-mapped button, image and skip URLs with integer width, height and colour; the JSON
 * key item_color fills color.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class NoWait(
    @JSONField(name = "button_url") var btnUrl: String?,
    @JSONField(name = "image_url") var imageUrl: String?,
    @JSONField(name = "skip_url") var skipUrl: String?,
    @JSONField(name = "width") var width: Int,
    @JSONField(name = "height") var height: Int,
    @JSONField(name = "item_color") var color: Int,
)

/*
 * Describes a button by image url, text and color; only color lacks a default.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class MeButtonBean(
    @JSONField(name = "image_url")
    var imageUrl: String? = null,
    @JSONField(name = "text")
    var text: String? = null,
    @JSONField(name = "color")
    var color: Int
)

/*
 * Maps one list entry with a color, an optional description and an optional image url.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class RightListBeanItem(
    @JSONField(name = "color")
    val color: Int,
    @JSONField(name = "desc")
    val desc: String?=null,
    @JSONField(name = "image_url")
    val imageUrl: String?=null,
)

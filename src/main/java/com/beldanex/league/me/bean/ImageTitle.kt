/*
 * Maps a title image url with width and height; url defaults to null.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class ImageTitle(
    @JSONField(name = "height")
    val height: Int,
    @JSONField(name = "url")
    val url: String?=null,
    @JSONField(name = "width")
    val width: Int,
)

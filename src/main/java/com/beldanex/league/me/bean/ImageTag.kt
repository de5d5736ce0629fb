package com.beldanex.league.me.bean

import a.c.a.n.b

data class ImageTag(
    @b(name = "height")
    val height: Int,
    @b(name = "url")
    val url: String?=null,
    @b(name = "width")
    val width: Int,
)

package com.beldanex.league.me.bean

import a.c.a.n.b

data class RightListBeanItem(
    @b(name = "color")
    val color: Int,
    @b(name = "desc")
    val desc: String?=null,
    @b(name = "image_url")
    val imageUrl: String?=null,
)

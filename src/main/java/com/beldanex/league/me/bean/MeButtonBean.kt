package com.beldanex.league.me.bean

import a.c.a.n.b

data class MeButtonBean(
    @b(name = "image_url")
    var imageUrl: String? = null,
    @b(name = "text")
    var text: String? = null,
    @b(name = "color")
    var color: Int
)

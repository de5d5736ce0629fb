package com.beldanex.league.me.bean

import a.c.a.n.b

data class MeDescBean(
    @b(name = "color")
    var color: Int ,
    @b(name = "large_index")
    var largeIndex: List<List<Int>>? = null,
    @b(name = "text_vip")
    var text: String? = null,
    @b(name = "text_novip_pull")
    var textNoVipPull: String? = null,
    @b(name = "text_novip_release")
    var textNoVipRelease: String? = null
)

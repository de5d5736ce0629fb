package com.beldanex.league.purchase.model

import a.c.a.n.b

data class VipCard(
    @b(name = "desc")
    val desc: String?,
    @b(name = "image_url_background")
    val imageUrlBackground: String?,
    @b(name = "image_url_vip_card")
    val imageUrlVipCard: String?,
    @b(name = "title")
    val title: String?
)

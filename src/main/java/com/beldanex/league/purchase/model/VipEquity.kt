package com.beldanex.league.purchase.model

import a.c.a.n.b

data class VipEquity(
    @b(name = "desc")
    val desc: String?,
    @b(name = "image_url")
    val imageUrl: String?,
    @b(name = "inapp_jump")
    val inappJump: String?
)

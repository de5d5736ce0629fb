package com.beldanex.league.purchase.model

import a.c.a.n.b

data class UserAgreement(
    @b(name = "desc")
    val desc: String?,
    @b(name = "link")
    val link: Link?
)

package com.beldanex.league.purchase.model

import a.c.a.n.b

data class SaveMoney(
    @b(name = "amount")
    val amount: String?,
    @b(name = "desc")
    val desc: Desc?,
    @b(name = "title")
    val title: String?
)

package com.beldanex.league.purchase.model

import a.c.a.n.b
import java.util.ArrayList

data class VipRight(
    @b(name = "right_list")
    val rightList: ArrayList<VipEquity>?,
    @b(name = "title")
    val title: String?,
    @b(name = "auto_slide")
    val autoSlide: Int?
)

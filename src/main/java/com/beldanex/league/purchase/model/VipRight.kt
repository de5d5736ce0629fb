/*
 * Fastjson builds rightList as an ArrayList of VipEquity from right_list, alongside a nullable
 * title and auto_slide.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

data class VipRight(
    @JSONField(name = "right_list")
    val rightList: ArrayList<VipEquity>?,
    @JSONField(name = "title")
    val title: String?,
    @JSONField(name = "auto_slide")
    val autoSlide: Int?
)

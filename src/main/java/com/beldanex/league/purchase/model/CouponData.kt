/*
 * Holds one coupon read from JSON with fastjson, where each JSONField name maps a snake_case key
 * such as coupon_id onto the matching property.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class CouponData(
    @JSONField(name = "coupon_id")
    val couponId: Int,
    @JSONField(name = "desc")
    val desc: String,
    @JSONField(name = "package_ids")
    val packageIds: List<String>,
    @JSONField(name = "price")
    val price: Int,
    @JSONField(name = "selected_status")
    val selectedStatus: Int,
    @JSONField(name = "useage_desc")
    val useageDesc: String
)

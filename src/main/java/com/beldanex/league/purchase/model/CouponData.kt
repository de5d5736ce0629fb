package com.beldanex.league.purchase.model

import a.b.a.n.b

/**
 * Each field maps to the JSON key named in its annotation.
 */
data class CouponData(
    @b(name = "coupon_id")
    val couponId: Int,
    @b(name = "desc")
    val desc: String,
    @b(name = "package_ids")
    val packageIds: List<String>,
    @b(name = "price")
    val price: Int,
    @b(name = "selected_status")
    val selectedStatus: Int,
    @b(name = "useage_desc")
    val useageDesc: String
)

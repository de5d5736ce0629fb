/*
 * Fastjson maps desc, title and two image URL keys, image_url_background and image_url_vip_card,
 * onto nullable String properties.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class VipCard(
    @JSONField(name = "desc")
    val desc: String?,
    @JSONField(name = "image_url_background")
    val imageUrlBackground: String?,
    @JSONField(name = "image_url_vip_card")
    val imageUrlVipCard: String?,
    @JSONField(name = "title")
    val title: String?
)

/*
 * Holds description text: one variant from text_vip and two non-VIP variants, with a color and
 * nested Int lists under large_index.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class MeDescBean(
    @JSONField(name = "color")
    var color: Int ,
    @JSONField(name = "large_index")
    var largeIndex: List<List<Int>>? = null,
    @JSONField(name = "text_vip")
    var text: String? = null,
    @JSONField(name = "text_novip_pull")
    var textNoVipPull: String? = null,
    @JSONField(name = "text_novip_release")
    var textNoVipRelease: String? = null
)

/*
 * One item parsed by fastjson; the JSON key image fills iconImage, while desc and url default to
 * null.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class CustomItemModel(
    @JSONField(name = "id") var id: Int,
    @JSONField(name = "title") var title: String?,
    @JSONField(name = "desc") var desc: String? = null,
    @JSONField(name = "url") var url: String? = null,
    @JSONField(name = "image") var iconImage: String?,
)

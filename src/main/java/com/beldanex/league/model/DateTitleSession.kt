/*
 * Holds a date-title image address and color read from the JSON keys image_url and item_color.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class DateTitleSession(
    @JSONField(name = "image_url")
    var url: String?,
    @JSONField(name = "item_color")
    val color: Int
) {
    override fun toString(): String {
        return "DateTitleSession(url=$url, color=$color)"
    }

}

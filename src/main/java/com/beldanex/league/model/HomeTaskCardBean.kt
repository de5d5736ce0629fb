/*
 * Describes one home task card read from JSON: text, icon, background image, web address, and the
 * native and page numbers.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class HomeTaskCardBean(
    @JSONField(name = "body")
    val body: String,
    @JSONField(name = "icon")
    val icon: String,
    @JSONField(name = "native")
    val native: Int,
    @JSONField(name = "page")
    val page: Int?,
    @JSONField(name = "title")
    val title: String,
    @JSONField(name = "bg_image")
    val bgImage: String,
    @JSONField(name = "web_url")
    val webUrl: String
) {
    override fun toString(): String {
        return "HomeTaskCardBean(body=$body, icon=$icon, native=$native, page=$page, title=$title, bgImage=$bgImage, webUrl=$webUrl)"
    }

}

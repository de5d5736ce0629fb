package com.beldanex.league.model

import a.b.a.n.b

/**
 * Only page accepts null; the other six fields must be non-null at construction.
 */
data class HomeTaskCardBean(
    @b(name = "body")
    val body: String,
    @b(name = "icon")
    val icon: String,
    @b(name = "native")
    val native: Int,
    @b(name = "page")
    val page: Int?,
    @b(name = "title")
    val title: String,
    @b(name = "bg_image")
    val bgImage: String,
    @b(name = "web_url")
    val webUrl: String
) {
    override fun toString(): String {
        return "HomeTaskCardBean(body=$body, icon=$icon, native=$native, page=$page, title=$title, bgImage=$bgImage, webUrl=$webUrl)"
    }

}

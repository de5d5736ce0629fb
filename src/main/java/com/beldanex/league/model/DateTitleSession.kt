package com.beldanex.league.model

import a.b.a.n.b

/**
 * url is mutable yet part of equals and hashCode; changing it breaks hash lookups.
 */
data class DateTitleSession(
    @b(name = "image_url")
    var url: String?,
    @b(name = "item_color")
    val color: Int
) {
    override fun toString(): String {
        return "DateTitleSession(url=$url, color=$color)"
    }

}

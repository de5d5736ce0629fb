package com.beldanex.league.me.bean

import a.b.a.n.b

/**
 * desc and url default to null; id, title and image must be given.
 */
data class CustomItemModel(
    @b(name = "id") var id: Int,
    @b(name = "title") var title: String?,
    @b(name = "desc") var desc: String? = null,
    @b(name = "url") var url: String? = null,
    @b(name = "image") var iconImage: String?,
)

package com.beldanex.league.model

import a.b.a.n.b

/**
 * Width, height and color are required non-null Ints; only the three URL fields may be null.
 */
data class NoWait(
    @b(name = "button_url") var btnUrl: String?,
    @b(name = "image_url") var imageUrl: String?,
    @b(name = "skip_url") var skipUrl: String?,
    @b(name = "width") var width: Int,
    @b(name = "height") var height: Int,
    @b(name = "item_color") var color: Int,
)

package com.beldanex.league.model

import a.b.a.n.b

/**
 * Every field is nullable, so any of these five values may be absent.
 */
data class Session1(
    @b(name = "image_url")
    var url: String?,
    @b(name = "skip_url")
    var skipUrl: String?,
    @b(name = "native")
    var native: Int?,
    @b(name = "width")
    //图片宽度
    var width: Int?,
    @b(name = "height")
    //图片高度
    var height: Int?
)

package com.beldanex.league.model

import a.b.a.n.b
import java.io.Serializable

class HomeActionModel : Serializable {
    @b(name = "button_url")
    var buttonUrl: String? = null

    @b(name = "skip_url")
    var skipUrl: String? = null

    /**
     * Typed Any?, so callers must check the runtime type before use.
     */
    @b(name = "length")
    var length: Any? = null

    @b(name = "image_url")
    var imageUrl: String? = null

    /**
     * Width and height read as 0 until assigned.
     */
    @b(name = "width")
    var width = 0

    @b(name = "height")
    var height = 0

    @b(name = "on_line")
    var onLine = 0
}

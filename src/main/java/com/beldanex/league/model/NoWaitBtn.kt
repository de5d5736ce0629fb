package com.beldanex.league.model

import a.b.a.n.b
import java.io.Serializable

/**
 * Serializable, so any field type added later must also be Serializable.
 */
data class NoWaitBtn(
    @b(name = "button_url") var btnUrl: String?,
    @b(name = "image_url") var imageUrl: String?,
    @b(name = "width") var width: Int,
    @b(name = "height") var height: Int,
) : Serializable

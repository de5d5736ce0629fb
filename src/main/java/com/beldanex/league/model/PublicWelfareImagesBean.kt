package com.beldanex.league.model

import a.b.a.n.b
import java.io.Serializable

/**
 * widths and heights have no default and must be supplied; url may stay null.
 */
data class PublicWelfareImagesBean(
    @b(name = "width") var widths: Int,
    @b(name = "height") var heights: Int,
    @b(name = "url") var url: String? = null

) : Serializable

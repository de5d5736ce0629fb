package com.beldanex.league.model

import a.b.a.n.b
import java.io.Serializable
import java.util.ArrayList

/**
 * Not a data class, so equality is by identity; color and courseTypeId need values.
 */
class HomeBannerResultBean(
    @b(name = "banner")
    var banner: ArrayList<BannerM>? = null,
    @b(name = "color")
    var color: Int,
    @b(name = "label_en")
    var labelEnglish: String? = null,
    @b(name = "course_type_id")
    var courseTypeId: Int,
    @b(name = "label")
    var label: String? = null
) : Serializable

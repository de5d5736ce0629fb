package com.beldanex.league.me.bean

import a.c.a.n.b

data class AttentionBrandData(
    @b(name = "course_type_id")
    val courseTypeId: Long?,
    @b(name = "course_type_name")
    val courseTypeName: String?,
    @b(name = "subtitle")
    val subtitle: String?,
    @b(name = "course_type_image")
    val courseTypeImage: String?,
    @b(name = "course_subtitle")
    var courseSubTitle: String?
)
